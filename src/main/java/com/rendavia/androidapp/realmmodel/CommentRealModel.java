/*
 * Converts a fetched Comment into a Realm-persisted record keyed by guid and tied to an article
 * through an articleId the caller supplies. newInstance copies the Comment's fields into the
 * private constructor. That constructor turns the escaped HTML description into plain text and
 * parses pubdate into date with the given format. The public no-argument constructor sets nothing
 * and is left for Realm.
 */
package com.rendavia.androidapp.realmmodel;

import android.text.Html;
import android.text.TextUtils;

import com.rendavia.androidapp.model.Comment;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CommentRealModel extends RealmObject {
    @PrimaryKey
    private String guid;
    private String link;
    private String author;
    private String pubdate;
    private String title;
    private String description;
    /**
     * Given by the caller in newInstance rather than read from the Comment.
     */
    private String articleId;
    private Date date;

    private CommentRealModel(String guid, String link, String author, String pubdate, String title, String description, String articleId,
                            SimpleDateFormat sdf) {
        this.guid = guid;
        this.link = link;
        this.author = author;
        this.pubdate = pubdate;
        // Unlike the description, the title is stored exactly as received, with no decoding.
        this.title = title;
        this.articleId = articleId;
        // A null or empty description is skipped and leaves description null. Otherwise escapes
        // are decoded with %25 last, then fromHtml and trim reduce the markup to plain text:
        // "%3cp%3eNice%3c/p%3e" becomes "Nice".
        if (!TextUtils.isEmpty(description)) {
            description = description.replace("%3c", "<").replace("%3e", ">").replace("%26", "&")
                    .replace("%25", "%");
            description = Html.fromHtml(description).toString().trim();
            this.description = description;
        }

        // A pubdate that is missing or fails to parse leaves date null and the comment is still
        // built.
        try {
            this.date = sdf.parse(pubdate);
        } catch(ParseException | NullPointerException ex) {
            ex.printStackTrace();
        }
    }

    public static CommentRealModel newInstance(final Comment comment, final String articleId, final SimpleDateFormat sdf) {
        return new CommentRealModel(comment.getGuid(), comment.getLink(), comment.getAuthor(), comment.getPubdate(),
                comment.getTitle(), comment.getDescription(), articleId, sdf);
    }

    public CommentRealModel() {

    }

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getPubdate() {
        return pubdate;
    }

    public void setPubdate(String pubdate) {
        this.pubdate = pubdate;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getArticleId() {
        return articleId;
    }

    public void setArticleId(String articleId) {
        this.articleId = articleId;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }
}
