/*
 * Wraps Realm storage for articles, comments and suggestions behind one shared instance. init must
 * run first, because it builds the configuration that getNewRealmInstance and deleteDb use.
 * Callers then open a Realm through getNewRealmInstance and pass it to each query or save method.
 * Article lists from the network go through updateArticle, which upserts each row and carries over
 * the local cached and read flags. Reads come back filtered by date range, category, keyword or
 * guid root, and dates are parsed with a per-call SimpleDateFormat in the UK locale.
 */
package com.rendavia.androidapp.utils;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.rendavia.androidapp.model.Article;
import com.rendavia.androidapp.model.Comment;
import com.rendavia.androidapp.realmmodel.ArticleRealModel;
import com.rendavia.androidapp.realmmodel.CommentRealModel;
import com.rendavia.androidapp.realmmodel.Suggest;

import io.realm.Case;
import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.RealmResults;
import io.realm.Sort;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class RealmUtil {
    /**
     * Created eagerly when the class loads; config stays null until init runs.
     */
    private static final RealmUtil ourInstance = new RealmUtil();
    private RealmConfiguration config;

    public static RealmUtil getInstance() {
        return ourInstance;
    }

    public void init(final Context context) {
        try {
            Realm.init(context);
        } catch (Exception e) {
            e.printStackTrace();
            // If Realm.init throws, the database file is deleted and init is tried once more; an
            // exception from the retry reaches the caller.
            deleteDb();
            Realm.init(context);
        }
        // With deleteRealmIfMigrationNeeded, a schema that no longer matches the stored file
        // deletes the file instead of running a migration.
        config = new RealmConfiguration.Builder().name("rendavia.realm").schemaVersion(16).deleteRealmIfMigrationNeeded().build();
    }

    public Realm getNewRealmInstance() {
        try {
            // Each call opens a Realm that the caller owns and has to close; on failure the file
            // is deleted and opening is tried once more, and a second exception propagates.
            return Realm.getInstance(config);
        } catch (Exception e) {
            e.printStackTrace();
            deleteDb();
            return Realm.getInstance(config);
        }
    }

    public boolean deleteDb() {
        return Realm.deleteRealm(config);
    }

    public boolean hasArticle(Realm r) {
        RealmResults<ArticleRealModel> results = r.where(ArticleRealModel.class).findAll();
        return results != null && results.size() > 0;
    }

    public ArticleRealModel getArticle(Realm r, String guid) {
        return r.where(ArticleRealModel.class).equalTo("guid", guid).findFirst();
    }

    public ArticleRealModel getLastArticle(Realm r) {
        // Sorted newest updateDate first, so element 0 is the latest article; the method returns
        // null when no articles exist.
        List<ArticleRealModel> list = r.where(ArticleRealModel.class).findAll().sort("updateDate", Sort.DESCENDING);
        if (list != null && list.size() > 0)
            return list.get(0);
        return null;
    }

    public void saveArticleListSync(Realm r, final List<Article> articles) {
        // A fresh formatter per call, since SimpleDateFormat is not thread-safe; Locale.UK keeps
        // the English month abbreviations of the dd MMM yyyy HH:mm:ss pattern parseable whatever
        // the device locale is.
        final SimpleDateFormat dateParser = new SimpleDateFormat("dd MMM yyyy HH:mm:ss", Locale.UK);
        // Blocks until the transaction commits on the calling thread.
        r.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(@NonNull Realm realm) {
                updateArticle(realm, articles, dateParser);
            }
        });
    }

    // Stores the articles, keeping the cached flag of existing ones and
    // marking them unread again when they were published after the stored update date.
    private void updateArticle(Realm realm, List<Article> articles, SimpleDateFormat dateParser) {
        for (Article article : articles) {
            // Looked up inside the same transaction so the existing row's flags can be carried
            // over.
            ArticleRealModel oldArticle = getArticle(realm, article.getGuid());
            if (oldArticle != null) {
                // The flags and the update date are captured before copyToRealmOrUpdate, which may
                // overwrite the row oldArticle points to, so the earlier values survive the
                // overwrite.
                boolean cached = oldArticle.isCached();
                boolean isRead = oldArticle.isRead();
                Date pubdate = oldArticle.getUpdateDate();
                realm.copyToRealmOrUpdate(ArticleRealModel.newInstance(article, dateParser));
                // Restores the cached flag, which the overwrite may have reset.
                oldArticle.setCached(cached);
                try {
                    Date update = null;
                    try {
                        update = dateParser.parse(article.getPubdate());
                    } catch (ParseException e) {
                        e.printStackTrace();
                        // An unparseable pubdate skips the read-flag step for this article, so
                        // read keeps whatever value the new copy wrote.
                        continue;
                    }
                    if (update != null) {
                        // Example: a stored update time of 10:00 and a new pubdate of 11:00 mark
                        // the article unread, while the same or an earlier time keeps the old read
                        // flag.
                        if (update.after(pubdate))
                            oldArticle.setRead(false);
                        else
                            oldArticle.setRead(isRead);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                realm.copyToRealmOrUpdate(ArticleRealModel.newInstance(article, dateParser));
            }
        }
    }

    public void saveArticleListAsync(Realm r, final List<Article> articles, Realm.Transaction.OnSuccess success) {
        final SimpleDateFormat dateParser = new SimpleDateFormat("dd MMM yyyy HH:mm:ss", Locale.UK);
        // Runs updateArticle on a Realm background thread and calls success once it commits; the
        // formatter is used only inside this one transaction.
        r.executeTransactionAsync(new Realm.Transaction() {
            @Override
            public void execute(@NonNull Realm realm) {
                updateArticle(realm, articles, dateParser);
            }
        }, success);
    }

    public List<ArticleRealModel> getArticleList(Realm r, Date start, Date end) {
        // Keeps articles whose updateDate lies between start and end, then narrows them to the
        // known categories, newest first.
        RealmResults<ArticleRealModel> results = r.where(ArticleRealModel.class).between("updateDate", start, end).findAll();
        return getFilteredArticleList(results.sort("updateDate", Sort.DESCENDING));
    }

    public List<ArticleRealModel> searchArticleList(Realm r, String keyword) {
        String[] words;
        keyword = keyword.trim();
        // Unquoted text that contains spaces is split into words that must all match; for example,
        // engine fire becomes [engine, fire].
        if (keyword.contains(" ") && !keyword.startsWith("\"") && !keyword.endsWith("\"")) {
            String[] pieces = keyword.split(" ");
            List<String> wordList = new ArrayList<>(pieces.length);
            for (String piece : pieces) {
                // Skips the empty pieces that repeated spaces leave behind.
                if (!TextUtils.isEmpty(piece))
                    wordList.add(piece);
            }
            words = wordList.toArray(new String[0]);
        } else if (keyword.length() > 1 && keyword.startsWith("\"") && keyword.endsWith("\"")) {
            words = new String[1];
            words[0] = keyword.substring(1, keyword.length() - 1);
        } else {
            words = new String[1];
            words[0] = keyword;
        }
        // The words combine with AND: the first word filters all articles, and each later word
        // filters the previous result.
        RealmResults<ArticleRealModel> result = filterByKeyword(r.where(ArticleRealModel.class).findAll(), words[0]);
        for (int i = 1; i < words.length; i++) {
            result = filterByKeyword(result, words[i]);
        }
        return result;
    }

    private RealmResults<ArticleRealModel> filterByKeyword(RealmResults<ArticleRealModel> r, String keyword) {
        // A row matches when any of the twelve text fields contains the keyword, ignoring case;
        // the result is sorted newest updateDate first.
        return r.where().contains("description", keyword, Case.INSENSITIVE).or().contains("title", keyword, Case.INSENSITIVE)
                .or().contains("pubdate", keyword, Case.INSENSITIVE).or().contains("pcreated", keyword, Case.INSENSITIVE).or()
                .contains("aircraft", keyword, Case.INSENSITIVE).or().contains("registration", keyword, Case.INSENSITIVE).or()
                .contains("occlocation", keyword, Case.INSENSITIVE).or().contains("departure", keyword, Case.INSENSITIVE).or()
                .contains("destination", keyword, Case.INSENSITIVE).or().contains("icaodep", keyword, Case.INSENSITIVE).or()
                .contains("icaodest", keyword, Case.INSENSITIVE).or().contains("category", keyword, Case.INSENSITIVE).findAll().sort("updateDate", Sort.DESCENDING);
    }

    private List<ArticleRealModel> getFilteredArticleList(RealmResults<ArticleRealModel> r) {
        // Keeps only rows whose category equals one of the five values FilterManager returns at
        // call time; rows with any other category are dropped.
        return r.where().equalTo("category", FilterManager.getInstance().getCrash()).or()
                .equalTo("category", FilterManager.getInstance().getAccident()).or()
                .equalTo("category", FilterManager.getInstance().getIncident()).or()
                .equalTo("category", FilterManager.getInstance().getNews()).or()
                .equalTo("category", FilterManager.getInstance().getReport()).findAll();
    }

    public void saveComments(Realm r, final List<Comment> comments, final String articleId) {
        // Does nothing on a null or closed Realm instead of throwing.
        if (r == null || r.isClosed())
            return;
        final SimpleDateFormat dateParser = new SimpleDateFormat("dd MMM yyyy HH:mm:ss", Locale.UK);
        r.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(@NonNull Realm realm) {
                for (Comment comment : comments) {
                    // Upserts each comment tagged with articleId, so saving a comment whose key is
                    // already stored replaces it.
                    realm.copyToRealmOrUpdate(CommentRealModel.newInstance(comment, articleId, dateParser));
                }
            }
        });
    }

    public List<CommentRealModel> getComments(Realm r, String articleId) {
        // Returns the comments for one article, leaving out those whose author is system in any
        // letter case, newest date first.
        RealmResults<CommentRealModel> results = r.where(CommentRealModel.class).equalTo("articleId", articleId).and()
                .notEqualTo("author", "system", Case.INSENSITIVE).findAll();
        return results.sort("date", Sort.DESCENDING);
    }

    public void setArticleRead(Realm r, final String id, final boolean read) {
        r.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(@NonNull Realm realm) {
                // Reads the article through the transaction's own Realm, so the change commits
                // with that transaction.
                ArticleRealModel articleRealModel = getArticle(realm, id);
                articleRealModel.setRead(read);
            }
        });
    }

    public List<ArticleRealModel> getSubArticle(Realm r, String guid) {
        // The part of the guid before the first slash is the root; for example, 123/2 gives root
        // 123 and returns the other articles whose guid contains 123, oldest creationDate first.
        String rootID = guid.split("/")[0];
        RealmResults<ArticleRealModel> results = r.where(ArticleRealModel.class).contains("guid", rootID).and().notEqualTo("guid", guid).findAll();
        return results.sort("creationDate", Sort.ASCENDING);
    }

    public boolean hasSubArticle(Realm r, String guid) {
        String rootID = guid.contains("/") ? guid.split("/")[0] : guid;
        RealmResults<ArticleRealModel> results = r.where(ArticleRealModel.class).like("guid", rootID + "/*").findAll();
        return results != null && results.size() > 0;
    }

    public void saveSuggest(Realm r, final Suggest suggest) {
        // Runs asynchronously with no callback, so the caller gets no signal when the save
        // completes.
        r.executeTransactionAsync(new Realm.Transaction() {
            @Override
            public void execute(@NonNull Realm realm) {
                realm.copyToRealmOrUpdate(suggest);
            }
        });
    }

    public List<ArticleRealModel> getFilteredSubArticle(RealmResults<ArticleRealModel> r) {
        // Keeps one article for each distinct rootID value.
        return r.where().distinct("rootID").findAll();
    }

}
