/*
 * Runs the background download service over stored recent articles and the test feed, then checks
 * what it stores: image files, comments and suggestion words for each uncached article, and the
 * cached flag. A second test sets a pending database delete in preferences and checks that the
 * service stops downloading and empties the store when destroyed. The last test checks the splash
 * screen's choice to start the service from the network settings; window() builds the date range
 * the service is started with.
 */
package com.rendavia.androidapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;

import com.rendavia.androidapp.activity.SplashActivity;
import com.rendavia.androidapp.realmmodel.ArticleRealModel;
import com.rendavia.androidapp.realmmodel.CommentRealModel;
import com.rendavia.androidapp.realmmodel.Suggest;
import com.rendavia.androidapp.service.DownloadService;
import com.rendavia.androidapp.utils.RealmUtil;

import java.io.File;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNetworkInfo;

public class DownloadServiceTest extends AppTest {

    @Test
    public void storesImagesCommentsAndWordsOfEachUncachedArticleAndMarksItCached() throws Exception {
        storeRecent();
        ArticleRealModel followUp = RealmUtil.getInstance().getArticle(realm, "Cccc0003/2");
        // Marked cached before the run so the service skips it, which the last assertion checks
        // through its words.
        realm.executeTransaction(r -> followUp.setCached(true));
        // an image that can't be had keeps its article uncached, for the next run
        ArticleRealModel missing = RealmUtil.getInstance().getArticle(realm, "Bbbb0002");
        // Changes to a managed Realm list must happen inside a transaction.
        realm.executeTransaction(r -> missing.getUrlImagesList().add(feedUrl() + "img/missing.png"));
        // startCommand(0, 1) calls onStartCommand with flags 0 and start id 1.
        DownloadService service = Robolectric.buildService(DownloadService.class, window()).create().startCommand(0, 1).get();
        // The service stopping itself marks the end of its run.
        waitFor("the service to stop", () -> shadowOf(service).isStoppedBySelf());
        // Compared as lists, element by element: the article whose image failed is the only one
        // still uncached.
        assertEquals(List.of(missing), realm.where(ArticleRealModel.class).equalTo("isCached", false).findAll());

        // The saved copy has the same length as the image file the feed serves.
        assertEquals(new File("src/test/resources/feed/img/one.png").length(),
                new File(service.getFilesDir(), "img/one.png").length());
        Set<String> comments = new HashSet<>();
        for (CommentRealModel c : realm.where(CommentRealModel.class).equalTo("articleId", "Aaaa0001").findAll()) {
            comments.add(c.getGuid());
        }
        // Both comments of Aaaa0001 are stored by their guids.
        assertEquals(Set.of("Aaaa0001-c1", "Aaaa0001-c2"), comments);
        Set<String> words = new HashSet<>();
        for (Suggest s : realm.where(Suggest.class).findAll()) {
            words.add(s.getSuggest());
        }
        assertTrue(words.toString(), words.containsAll(Set.of("crew", "hydraulic", "runway", "freighter")));
        // Some words from the articles are left out: "failure", with or without its period, and
        // "The".
        assertFalse(words.contains("failure") || words.contains("failure.") || words.contains("The"));
        assertFalse("cached article skipped", words.contains("preliminary"));
    }

    @Test
    public void aPendingDeleteStopsTheDownloadAndEmptiesTheStoreWhenTheServiceEnds() throws Exception {
        storeRecent();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        // commit() writes synchronously, so the flag is set before the service starts.
        prefs.edit().putBoolean("preference_delete_db", true).commit();
        ServiceController<DownloadService> controller =
                Robolectric.buildService(DownloadService.class, window()).create().startCommand(0, 1);
        waitFor("the service to stop", () -> shadowOf(controller.get()).isStoppedBySelf());
        // With the delete pending, the download stops without marking any article cached.
        assertTrue(realm.where(ArticleRealModel.class).equalTo("isCached", true).findAll().isEmpty());
        controller.destroy();
        // The store is only emptied once the service is destroyed, not when it stops itself.
        assertFalse(RealmUtil.getInstance().hasArticle(realm));
        // getBoolean's default of true means a false here can only come from the flag being
        // written back as false.
        assertFalse(prefs.getBoolean("preference_delete_db", true));
    }

    /** The extras SplashActivity sends, around the stored articles. */
    private static Intent window() {
        long now = System.currentTimeMillis();
        // The range runs from 15 days before now to one day after, at 86,400,000 milliseconds a
        // day, so articles stored around now fall inside it.
        return new Intent().putExtra("EXTRA_FIRST", new Date(now - 15 * 86_400_000L))
                .putExtra("EXTRA_LAST", new Date(now + 86_400_000L));
    }

    @Test
    public void splashStartsTheDownloadOnlyWhenASettingAllowsTheActiveNetwork() {
        // The download starts only when the setting for the active network's type is on: the wifi
        // setting for a wifi network, the cellular setting for a mobile one; the setting for the
        // other type does not count.
        assertFalse(splashStartsDownload(false, false, ConnectivityManager.TYPE_WIFI));
        assertTrue(splashStartsDownload(true, false, ConnectivityManager.TYPE_WIFI));
        assertFalse(splashStartsDownload(true, false, ConnectivityManager.TYPE_MOBILE));
        assertTrue(splashStartsDownload(false, true, ConnectivityManager.TYPE_MOBILE));
        assertFalse(splashStartsDownload(false, true, ConnectivityManager.TYPE_WIFI));
    }

    private boolean splashStartsDownload(boolean wifi, boolean cellular, int network) {
        Application app = RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("preference_wifi", wifi)
                .putBoolean("preference_cellular", cellular).commit();
        // Robolectric's shadow makes a connected network of the given type the active one.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, network, 0, true, NetworkInfo.State.CONNECTED));
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Waiting for the splash screen to start its next activity means it has finished deciding
        // about the download.
        waitFor("MainActivity", () -> shadowOf(splash).getNextStartedActivity() != null);
        Intent service = shadowOf(app).getNextStartedService();
        // A started service counts only if it is DownloadService and carries both dates as Date
        // extras.
        return service != null && service.getComponent().getClassName().equals(DownloadService.class.getName())
                && service.getSerializableExtra("EXTRA_FIRST") instanceof Date
                && service.getSerializableExtra("EXTRA_LAST") instanceof Date;
    }
}
