/*
 * Turns a parsed Article into a Realm-persisted record that also implements AdapterArticle,
 * working out its derived fields once, at construction. newInstance passes every Article getter
 * and a shared date format to the private constructor. That constructor copies the raw strings,
 * parses pubdate and pcreated into Dates, and decodes the percent escapes in the wiki links,
 * description and title. It also collects image URLs from the description's img sources, flags
 * video links and cuts a rootID from the guid. The public no-argument constructor derives nothing,
 * so those fields keep whatever Realm stores for them.
 */
package com.rendavia.androidapp.realmmodel;

import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.Html;

import com.rendavia.androidapp.model.AdapterArticle;
import com.rendavia.androidapp.model.Article;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.Ignore;
import io.realm.annotations.PrimaryKey;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.xml.sax.XMLReader;

public class ArticleRealModel extends RealmObject implements AdapterArticle {
    private String pubdate;
    private String link;
    private String homedep;
    private String departure;
    private String registration;
    private String destination;
    private String wikidep;
    /**
     * guid is the Realm primary key, so each stored article row has a distinct guid. It must be
     * non-null when built through newInstance, because rootID is derived from it.
     */
    @PrimaryKey
    private String guid;
    private String occlocation;
    private String author;
    private String pcreated;
    private String category;
    private String title;
    private String icaodep;
    private String icaodest;
    private String coorddep;
    private String description;
    private String aircraft;
    private String wikidest;
    private String occurrence;
    private String coorddest;
    private String homedest;
    /**
     * updateDate has no setter; only the constructor or a stored row gives it a value.
     */
    private Date updateDate;

    private boolean read;
    private boolean isCached;

    private Date creationDate;

    /**
     * Absolute image URLs taken from the description's img tags, in the order Html.fromHtml
     * reports them; duplicates are kept.
     */
    private RealmList<String> urlImagesList;
    private boolean hasImages;
    private boolean hasVideo;
    /**
     * rootID is derived once in the constructor and stored, so changing guid later through setGuid
     * does not update it.
     */
    private String rootID;
    @Ignore public boolean isSelected;

    /**
     * Requires non-null description, title and guid, since each is dereferenced unguarded. A
     * pubdate or pcreated that is missing or fails to parse leaves the matching Date null rather
     * than aborting construction.
     */
    private ArticleRealModel(String pubdate, String link, String homedep, String departure, String registration, String destination,
                             String wikidep, String guid, String occlocation, String author, String pcreated, String category,
                             String title, String icaodep, String icaodest, String coorddep, String description, String aircraft,
                             String wikidest, String occurrence, String coorddest, String homedest, SimpleDateFormat sdf) {
        this.urlImagesList = new RealmList<>();
        this.pubdate = pubdate;
        this.link = link;
        this.homedep = homedep;
        this.departure = departure;
        this.registration =registration;
        this.destination = destination;
        this.guid = guid;
        this.occlocation =occlocation;
        this.author = author;
        this.pcreated = pcreated;
        this.category = category;
        this.icaodep =icaodep;
        this.icaodest = icaodest;
        this.coorddep = coorddep;
        this.aircraft = aircraft;
        this.occurrence = occurrence;
        this.coorddest = coorddest;
        this.homedest = homedest;
        try {
           this.updateDate = sdf.parse(pubdate);
        } catch(ParseException | NullPointerException ex){ex.printStackTrace();}
        try {
           this.creationDate = sdf.parse(pcreated);
        } catch(ParseException | NullPointerException ex){ex.printStackTrace();}
        // Only the %25 escape is decoded in the wiki links, so "%2528" becomes "%28" and other
        // escapes stay encoded; null links stay null.
        wikidest = wikidest != null ? wikidest.replace("%25", "%") : wikidest;
        this.wikidest = wikidest;
        wikidep = wikidep != null ? wikidep.replace("%25", "%") : wikidep;
        this.wikidep = wikidep;
        // Lowercase %3c, %3e and %26 become <, > and &, and %25 is decoded last so that "%253c"
        // ends as the literal text "%3c" rather than a tag. Uppercase forms such as %3C are left
        // as they are, because replace is case-sensitive.
        description = description.replace("%3c", "<").replace("%3e", ">").replace("%26", "&")
                .replace("%25", "%");
        // parsed only to collect the image sources; the stored description keeps its HTML
        Html.fromHtml(description, new Html.ImageGetter() {
            @Override
            public Drawable getDrawable(String source) {
                // Sources not starting with http get a fixed host prefix to make them absolute.
                // Returning null builds no Drawable, and the Spanned result is discarded anyway.
                String url = source.startsWith("http") ? source : "https://articles.example" + source;
                // hasImages becomes true only when at least one img source is seen; a description
                // without images leaves it false.
                hasImages = true;
                urlImagesList.add(url);
                return null;
            }
        }, new Html.TagHandler() {
            @Override
            public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {

            }
        });
        // A case-sensitive substring test over the decoded HTML, so any link or text containing
        // youtube or liveleak sets hasVideo, while "YouTube" in capitals would not.
        if(description.contains("youtube") || description.contains("liveleak")) {
            hasVideo = true;
        }
        this.description = description;
        // The title gets the same decoding, then fromHtml and toString strip its markup and
        // resolve entities: "%3cb%3eA&amp;B%3c/b%3e" is stored as "A&B". Image sources in the
        // title add no URLs.
        this.title = Html.fromHtml(title.replace("%3c", "<").replace("%3e", ">").replace("%26", "&")
                .replace("%25", "%"), new Html.ImageGetter() {
            @Override
            public Drawable getDrawable(String source) {
                return null;
            }
        }, new Html.TagHandler() {
            @Override
            public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {

            }
        }).toString();
        // split("/")[0] keeps only the first segment, so "1234/5/6" gives "1234" and a guid with
        // no slash is used whole; a guid starting with a slash gives an empty rootID.
        rootID = guid.contains("/") ? guid.split("/")[0] : guid;
    }

    public static ArticleRealModel newInstance(Article article, SimpleDateFormat sdf) {
        // The arguments are positional and all Strings, so their order must match the
        // constructor's parameter list exactly; a swap still compiles and stores values under the
        // wrong fields. One sdf parses both dates, so pubdate and pcreated must share its format.
        return new ArticleRealModel(article.getPubdate(), article.getLink(), article.getHomedep(), article.getDeparture(),
                article.getRegistration(), article.getDestination(), article.getWikidep(), article.getGuid(),
                article.getOcclocation(), article.getAuthor(), article.getPcreated(), article.getCategory(), article.getTitle(),
                article.getIcaodep(), article.getIcaodest(), article.getCoorddep(), article.getDescription(), article.getAircraft(),
                article.getWikidest(), article.getOccurrence(), article.getCoorddest(), article.getHomedest(), sdf);
    }

    /**
     * Realm needs this public no-argument constructor. It creates an empty image list so
     * getUrlImagesList is non-null on unmanaged instances, and it derives nothing else.
     */
    public ArticleRealModel() {
        urlImagesList = new RealmList<>();
    }
    public String getPubdate() {
        return pubdate;
    }

    public void setPubdate(String pubdate) {
        this.pubdate = pubdate;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getHomedep() {
        return homedep;
    }

    public void setHomedep(String homedep) {
        this.homedep = homedep;
    }

    public String getDeparture() {
        return departure;
    }

    public void setDeparture(String departure) {
        this.departure = departure;
    }

    public String getRegistration() {
        return registration;
    }

    public void setRegistration(String registration) {
        this.registration = registration;
    }

    public String getDestination() {
        return destination;
    }

    public void setDestination(String destination) {
        this.destination = destination;
    }

    public String getWikidep() {
        return wikidep;
    }

    public void setWikidep(String wikidep) {
        this.wikidep = wikidep;
    }

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public String getOcclocation() {
        return occlocation;
    }

    public void setOcclocation(String occlocation) {
        this.occlocation = occlocation;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getPcreated() {
        return pcreated;
    }

    public void setPcreated(String pcreated) {
        this.pcreated = pcreated;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIcaodep() {
        return icaodep;
    }

    public void setIcaodep(String icaodep) {
        this.icaodep = icaodep;
    }

    public String getIcaodest() {
        return icaodest;
    }

    public void setIcaodest(String icaodest) {
        this.icaodest = icaodest;
    }

    public String getCoorddep() {
        return coorddep;
    }

    public void setCoorddep(String coorddep) {
        this.coorddep = coorddep;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getAircraft() {
        return aircraft;
    }

    public void setAircraft(String aircraft) {
        this.aircraft = aircraft;
    }

    public String getWikidest() {
        return wikidest;
    }

    public void setWikidest(String wikidest) {
        this.wikidest = wikidest;
    }

    public String getOccurrence() {
        return occurrence;
    }

    public void setOccurrence(String occurrence) {
        this.occurrence = occurrence;
    }

    public String getCoorddest() {
        return coorddest;
    }

    public void setCoorddest(String coorddest) {
        this.coorddest = coorddest;
    }

    public String getHomedest() {
        return homedest;
    }

    public void setHomedest(String homedest) {
        this.homedest = homedest;
    }

    /**
     * Returns the held list itself, so changes a caller makes go into this object's list.
     */
    public List<String> getUrlImagesList() {
        return urlImagesList;
    }

    public void setUrlImagesList(RealmList<String> urlImagesList) {
        this.urlImagesList = urlImagesList;
    }

    /**
     * Null when pubdate was missing or did not parse.
     */
    public Date getUpdateDate() {
        return updateDate;
    }

    /**
     * hasImages and hasVideo are set only while the constructor scans the description and have no
     * setters.
     */
    public boolean isHasImages() {
        return hasImages;
    }

    public boolean isHasVideo() {
        return hasVideo;
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    public boolean isCached() {
        return isCached;
    }

    public void setCached(boolean isCached) {
        this.isCached = isCached;
    }

    public String getRootID() {
        return rootID;
    }

    public void setRootID(String rootID) {
        this.rootID = rootID;
    }

    /**
     * Null when pcreated was missing or did not parse; like updateDate, it has no setter.
     */
    public Date getCreationDate() {
        return creationDate;
    }
}
