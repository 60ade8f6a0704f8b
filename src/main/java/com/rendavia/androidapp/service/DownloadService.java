/*
 * Caches articles for offline reading in a background IntentService. For each article in a
 * requested update-date range that is not yet cached, it stores the article's images as files and
 * its comments and description words in Realm, then flags the article cached. onCreate prepares
 * the image folder, the comment date format and the shared preferences that onHandleIntent and
 * onDestroy both read. onHandleIntent opens its own Realm and passes it to the helper methods. The
 * "preference_delete_db" preference is checked before each article, so a pending database deletion
 * stops the work, and onDestroy then carries out that deletion.
 */
package com.rendavia.androidapp.service;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.rendavia.androidapp.model.Comment;
import com.rendavia.androidapp.network.NetworkUtils;
import com.rendavia.androidapp.realmmodel.ArticleRealModel;
import com.rendavia.androidapp.realmmodel.CommentRealModel;
import com.rendavia.androidapp.realmmodel.Suggest;
import com.rendavia.androidapp.utils.RealmUtil;

import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class DownloadService extends IntentService {
    private SimpleDateFormat dateFormat;
    private SharedPreferences sharedPref;
    private String path;

    public DownloadService() {
        super("DownloadService");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Images go in an "img" folder under the app's internal files directory; mkdir creates
        // only that one level, which is enough because getFilesDir already exists.
        File dir = new File(getFilesDir(), "img");
        if (!dir.exists()) {
            dir.mkdir();
        }
        // This pattern is passed to CommentRealModel.newInstance when comments are stored; the
        // fixed UK locale keeps English month names whatever the device locale is.
        dateFormat = new SimpleDateFormat("dd MMM yyyy HH:mm:ss", Locale.UK);
        path = dir.getAbsolutePath();
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Both bounds must arrive as Serializable Date extras; if either is missing, the intent
        // does nothing but stop the service.
        Date first = (Date) intent.getSerializableExtra("EXTRA_FIRST");
        Date last = (Date) intent.getSerializableExtra("EXTRA_LAST");
        if (first != null && last != null) {
            Realm realm = RealmUtil.getInstance().getNewRealmInstance();
            // Selects only articles not yet cached whose updateDate lies between the two bounds,
            // newest first, so the most recent ones are handled before any interruption.
            RealmResults<ArticleRealModel> uncachedArticles = realm.where(ArticleRealModel.class).equalTo("isCached", false).between("updateDate", first, last).findAll().sort("updateDate", Sort.DESCENDING);
            if (uncachedArticles != null && uncachedArticles.size() > 0) {
                for (final ArticleRealModel item : uncachedArticles) {
                    // Checked before every article, so a requested database deletion ends the loop
                    // at once and onDestroy can delete the database after this Realm is closed.
                    if (sharedPref.getBoolean("preference_delete_db", false)) {
                        realm.close();
                        stopSelf();
                        return;
                    }
                    // The results are AND-ed over all image URLs, so one failed image makes this
                    // false, while an article with no images counts as stored.
                    boolean imagesStored = true;
                    for (String url : item.getUrlImagesList())
                        imagesStored &= downloadImage(url);
                    downloadComments(realm, item.getGuid());
                    saveWords(realm, item.getDescription());
                    // Flagged only after images, comments and words are stored, so an article is
                    // not marked cached before that work has run; an image that failed keeps it
                    // uncached, so the next run tries the image again.
                    if (imagesStored) realm.executeTransaction(new Realm.Transaction() {
                        @Override
                        public void execute(@NonNull Realm realm) {
                            item.setCached(true);
                        }
                    });
                }
            }
            realm.close();
        }
        stopSelf();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The deletion requested through the preference happens here, after onHandleIntent has
        // closed its Realm.
        if (sharedPref.getBoolean("preference_delete_db", false)) {
            boolean delete = false;
            try {
                delete = RealmUtil.getInstance().deleteDb();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The flag is cleared only when deleteDb reports success, so a failed or throwing
            // deletion is tried again the next time the service is destroyed.
            if (delete) {
                sharedPref.edit().putBoolean("preference_delete_db", false).apply();
            }
        }
    }

    /** Returns whether the image is stored (a file that is not empty). */
    private boolean downloadImage(String url) {
        // The file is named by the URL's last path segment, so two URLs that end in the same name
        // share one file.
        String imageName = Uri.parse(url).getLastPathSegment();
        File cachedImage = new File(path, imageName);
        // A missing or empty file means the image is not stored yet; a file with content is reused
        // without downloading it.
        if (!cachedImage.exists() || cachedImage.length() == 0) {
            FileOutputStream fileOutputStream = null;
            try {
                // Opening the stream creates or empties the file before the download, so a null
                // result or an IOException leaves an empty file, which the next call treats as not
                // stored and retries.
                fileOutputStream = new FileOutputStream(cachedImage);
                byte[] imageData = NetworkUtils.downloadImage(url);
                if (imageData != null && (!cachedImage.exists() || cachedImage.length() == 0)) {
                    fileOutputStream.write(imageData);
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (fileOutputStream != null) {
                    try {
                        fileOutputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        // True only when the file has content after the attempt.
        return cachedImage.length() > 0;
    }

    private void downloadComments(final Realm realm, final String articleGuid) {
        // Fetched synchronously on the service's worker thread; a null or empty list writes
        // nothing.
        final List<Comment> commentList = NetworkUtils.getCommentsSync(articleGuid);
        if (commentList != null && commentList.size() > 0) {
            realm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(@NonNull Realm realm) {
                    for (Comment comment : commentList) {
                        // Comments whose guid is already stored are skipped, so this method does
                        // not overwrite stored comments even though copyToRealmOrUpdate is used.
                        if (realm.where(CommentRealModel.class).equalTo("guid", comment.getGuid()).findFirst() == null) {
                            CommentRealModel commentRealModel = CommentRealModel.newInstance(comment, articleGuid, dateFormat);
                            realm.copyToRealmOrUpdate(commentRealModel);
                        }
                    }
                }
            });
        }
    }

    private void saveWords(Realm realm, String text) {
        // Splits on single spaces only, so punctuation stays attached to its token.
        TextUtils.SimpleStringSplitter splitter = new TextUtils.SimpleStringSplitter(' ');
        splitter.setString(text);
        while (splitter.hasNext()) {
            String word = splitter.next();
            // The whole token must be four or more word characters (letters, digits, underscore):
            // "engine" is kept, while "engine," and "car" are not.
            if (word.matches("\\w{4,}")) {
                final Suggest suggest = new Suggest();
                suggest.setSuggest(word);
                // Each new word is looked up and then written in its own transaction, so a word
                // repeated in the same text is stored once, because the first copy is committed
                // before the second is checked.
                if (realm.where(Suggest.class).equalTo("suggest", suggest.getSuggest()).findFirst() == null) {
                    realm.executeTransaction(new Realm.Transaction() {
                        @Override
                        public void execute(@NonNull Realm realm) {
                            realm.copyToRealmOrUpdate(suggest);
                        }
                    });
                }
            }
        }
    }
}
