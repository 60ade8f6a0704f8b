/*
 * Tests SplashActivity's start. With the feed up, it stores articles and starts MainActivity. With
 * the feed down and an empty store, it shows an error dialog that finishes it, yet it opens the
 * list once articles are stored. With preference_delete_db set, it clears stored articles and the
 * img folder, loads again and resets the flag. nextStarted and waitFor cover the asynchronous
 * loading.
 */
package com.rendavia.androidapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.rendavia.androidapp.activity.MainActivity;
import com.rendavia.androidapp.activity.SplashActivity;
import com.rendavia.androidapp.utils.RealmUtil;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

public class StartTest extends AppTest {

    @Test
    public void splashStoresTheLastTwoWeeksAndOpensTheList() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(MainActivity.class.getName(), nextStarted(splash).getComponent().getClassName());
        // Only part of the feed is stored: the follow-up Cccc0003/2 is kept, while Eeee0005 is
        // not.
        assertNotNull(RealmUtil.getInstance().getArticle(realm, "Cccc0003/2"));
        assertEquals(null, RealmUtil.getInstance().getArticle(realm, "Eeee0005"));
    }

    @Test
    public void withoutFeedAnEmptyStoreShowsAnErrorAndStoredArticlesOpenTheList() throws Exception {
        feedDown();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitFor("error dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("No network and no content in local database", shadowOf(dialog).getMessage().toString());
        // The dialog's positive button finishes splash without starting another activity.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(splash.isFinishing());
        assertNull(shadowOf(splash).getNextStartedActivity());

        // The feed is still down here, so opening the list now rests only on the stored articles.
        storeRecent();
        SplashActivity again = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(MainActivity.class.getName(), nextStarted(again).getComponent().getClassName());
    }

    @Test
    public void deleteSettingEmptiesImagesAndStoreBeforeLoading() throws Exception {
        // Eeee0005 is stored beforehand, so its absence later shows the store was emptied rather
        // than just never filled.
        RealmUtil.getInstance().saveArticleListSync(realm, fetch("location=Eeee0005"));
        Context app = RuntimeEnvironment.getApplication();
        // A file under filesDir/img plays a saved image, and its deletion shows the image folder
        // is cleared.
        File image = new File(app.getFilesDir(), "img/old.png");
        image.getParentFile().mkdirs();
        Files.write(image.toPath(), new byte[] {1});
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        // commit writes synchronously, so the splash built next reads the flag.
        prefs.edit().putBoolean("preference_delete_db", true).commit();

        SplashActivity next = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // MainActivity opens only after clearing and reloading, so waiting for it also waits for
        // both.
        waitFor("MainActivity", () -> shadowOf(next).getNextStartedActivity() != null);
        assertFalse(image.exists());
        assertNull(RealmUtil.getInstance().getArticle(realm, "Eeee0005"));
        // Aaaa0001 being back shows loading ran after the clear, and the flag reads false so the
        // clear is not repeated on the next start.
        assertNotNull(RealmUtil.getInstance().getArticle(realm, "Aaaa0001"));
        assertFalse(prefs.getBoolean("preference_delete_db", true));
    }
}
