package com.rendavia.androidapp;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.view.Menu;

import com.rendavia.androidapp.activity.MainActivity;
import com.rendavia.androidapp.model.Article;
import com.rendavia.androidapp.model.Rss;
import com.rendavia.androidapp.utils.FilterManager;
import com.rendavia.androidapp.utils.RealmUtil;

import feed.FeedServer;
import io.realm.Realm;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.simpleframework.xml.core.Persister;

/**
 * Base of the app's tests: the feed stand-in serving src/test/resources/feed/feed.xml (feed.url
 * points at it), an empty store and all categories shown before each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    private static FeedServer server;
    protected Realm realm;

    @Before
    public void startFeedAndEmptyStore() {
        if (server == null) {
            server = FeedServer.start(0, new File("src/test/resources/feed/feed.xml"));
        }
        System.setProperty("feed.url", server.getBaseUrl());
        RealmUtil.getInstance().deleteDb();
        FilterManager.getInstance().resetFilters();
        realm = RealmUtil.getInstance().getNewRealmInstance();
    }

    @After
    public void closeStore() {
        realm.close();
    }

    /** The base URL of the feed stand-in. */
    protected static String feedUrl() {
        return server.getBaseUrl();
    }

    /** Points the app at a port where nothing answers. */
    protected static void feedDown() {
        System.setProperty("feed.url", "http://127.0.0.1:9/");
    }

    /** Runs the main looper until the condition holds; fails after ten seconds. */
    protected static void waitFor(String what, BooleanSupplier condition) {
        long end = System.nanoTime() + 10_000_000_000L;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.nanoTime() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the next activity the activity starts. */
    protected static Intent nextStarted(Activity a) {
        Intent[] next = new Intent[1];
        waitFor("an activity started", () -> (next[0] = shadowOf(a).getNextStartedActivity()) != null);
        return next[0];
    }

    /**
     * Pulls the layout down: the spinner shows and its refresh listener runs (the pull's own
     * animation never ends under Robolectric).
     */
    protected static void pull(SwipeRefreshLayout layout) throws Exception {
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        layout.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }

    /** The toolbar's menu. */
    protected static Menu menu(Activity a) {
        return ((Toolbar) a.findViewById(R.id.toolbar)).getMenu();
    }

    /** The feed's articles for the query after "h?app_feed=android100&", read as the app reads them. */
    protected static List<Article> fetch(String query) throws Exception {
        try (InputStream in = new URL(feedUrl() + "h?app_feed=android100&" + query).openStream()) {
            return new Persister().read(Rss.class, in).getChannel().getArticle();
        }
    }

    /** Stores the articles of the last 14 days, as SplashActivity does. */
    protected void storeRecent() throws Exception {
        String first = new SimpleDateFormat("yyyyMMddHHmmss", Locale.UK)
                .format(new Date(System.currentTimeMillis() - 14 * 86_400_000L));
        RealmUtil.getInstance().saveArticleListSync(realm, fetch("first=" + first));
    }

    /** Stores the recent articles and starts MainActivity on them. */
    protected ActivityController<MainActivity> startMain() throws Exception {
        storeRecent();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }
}
