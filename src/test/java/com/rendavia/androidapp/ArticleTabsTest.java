/*
 * Exercises the detail screen reached by tapping a row in the main list: the article's text and
 * follow-up sections, the photos, map, comments and flight info tabs of the bottom navigation, and
 * links inside the article text. Static helpers read the screen by walking the window's view tree:
 * row and tap wait for a row whose title starts with given text, texts joins the texts of every
 * view with an id, and tab switches the bottom navigation. Tests share the Realm through DB and
 * fetch from the test feed at feedUrl(); feedDown makes those fetches fail, and setting the
 * feed.url property afterwards gives a working feed again.
 */
package com.rendavia.androidapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SearchView;
import android.widget.TextView;

import com.rendavia.androidapp.activity.FullscreenActivity;
import com.rendavia.androidapp.activity.MainActivity;
import com.rendavia.androidapp.activity.SecondaryActivity;
import com.rendavia.androidapp.interfaces.ActivityInterface;
import com.rendavia.androidapp.model.Article;
import com.rendavia.androidapp.model.RssComment;
import com.rendavia.androidapp.realmmodel.ArticleRealModel;
import com.rendavia.androidapp.utils.ArticleClickableSpan;
import com.rendavia.androidapp.utils.ContentLoaderAsync;
import com.rendavia.androidapp.utils.RealmUtil;
import com.rendavia.androidapp.utils.Repository;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.simpleframework.xml.core.Persister;

/** A tapped article's details, its tabs and its links. The canvas of
 *  badge() records the text drawn, as in LEGACY graphics. */
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class ArticleTabsTest extends AppTest {
    /**
     * One shared RealmUtil; every query hands it the test's realm explicitly.
     */
    private static final RealmUtil DB = RealmUtil.getInstance();

    /** The list row whose title begins with the text, once shown. */
    private static View row(MainActivity main, String title) {
        RecyclerView list = main.findViewById(R.id.all_article_recycler_view);
        // A one-element array lets the lambda pass the found view out, because a lambda can only
        // capture effectively final locals.
        View[] row = new View[1];
        waitFor("row " + title, () -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                TextView t = list.getChildAt(i).findViewById(R.id.all_article_title);
                // Children without a title view are skipped, and a later match overwrites an
                // earlier one, so with two rows of the same prefix the last child laid out wins.
                if (t != null && t.getText().toString().startsWith(title)) row[0] = list.getChildAt(i);
            }
            return row[0] != null;
        });
        return row[0];
    }

    /** Taps the list row whose title begins with the text and waits for the article's text. */
    private static MainActivity tap(MainActivity main, String title) {
        row(main, title).performClick();
        // texts adds a newline even for an empty text, so this turns true as soon as a detail
        // content view exists, that is, once the details layout is shown.
        waitFor("text", () -> !texts(main.getWindow().getDecorView(), R.id.detail_content).isEmpty());
        return main;
    }

    private MainActivity open(String title) throws Exception {
        return tap(startMain().get(), title);
    }

    /** The texts of the text views with that id under the view, one a line. */
    private static String texts(View v, int id) {
        // A matching view adds its text and a newline, so two matches read "a\nb\n" and none reads
        // "".
        String s = v.getId() == id && v instanceof TextView ? ((TextView) v).getText() + "\n" : "";
        // Recursion is depth first in child order, so the lines follow the order of the layout.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            s += texts(((ViewGroup) v).getChildAt(i), id);
        }
        return s;
    }

    private static String texts(MainActivity main, int id) {
        return texts(main.getWindow().getDecorView(), id);
    }

    private static void tab(MainActivity main, int id) {
        ((BottomNavigationView) main.findViewById(R.id.navigation)).setSelectedItemId(id);
        waitFor("tab", () -> true);
    }

    @Test
    public void tapOpensDetailsMarksReadAndRefreshes() throws Exception {
        MainActivity main = startMain().get();
        ArticleRealModel a = DB.getArticle(realm, "Aaaa0001");
        // Cleared so that the wait at the end can tell when the feed's copy of this article has
        // been written back.
        a.setRegistration(null);
        // a tap right after the rows changed, before the list is laid out again, does nothing
        View row = row(main, "Incident:");
        ((RecyclerView) main.findViewById(R.id.all_article_recycler_view)).getAdapter().notifyDataSetChanged();
        row.performClick();
        assertFalse(a.isRead());
        tap(main, "Incident:");
        // The title is one line because exactly one detail title view exists.
        assertEquals("Incident: Airbus A320 near Hamburg, hydraulic failure\n", texts(main, R.id.detail_title));
        // Both dates are read back from the stored article, so the expected subtitle does not
        // depend on how they are formatted.
        assertEquals("by Lena Marquardt, created " + a.getPcreated() + ", last updated " + a.getPubdate() + "\n",
                texts(main, R.id.detail_subtitle));
        assertTrue(texts(main, R.id.detail_content).startsWith("The crew returned after a hydraulic failure. Earlier report"));
        // a is a managed Realm object and so reflects the read flag written by the tap without
        // being queried again.
        assertTrue(a.isRead());
        waitFor("article and comments from the feed",
                () -> "D-AURK".equals(a.getRegistration()) && DB.getComments(realm, "Aaaa0001").size() == 1);
    }

    @Test
    public void followUpsAreFurtherSectionsAlsoWhenLeftWhileLoading() throws Exception {
        ActivityController<MainActivity> controller = startMain();
        MainActivity main = controller.get();
        row(main, "Crash:").performClick();
        // Pausing right after the tap checks that the sections still arrive while the activity is
        // not resumed.
        controller.pause();
        // The adapter's count of two is read before the rows are laid out; laid-out children are
        // only checked after resume.
        waitFor("two sections", () -> main.findViewById(R.id.detail_container) != null
                && ((RecyclerView) main.findViewById(R.id.detail_container)).getAdapter().getItemCount() == 2);
        controller.resume();
        RecyclerView detail = main.findViewById(R.id.detail_container);
        waitFor("two sections shown", () -> detail.getChildCount() == 2);
        String text = texts(main, R.id.detail_content);
        // (?s) lets .* span newlines, so the pattern fixes the order of the two sections' texts
        // within the joined content.
        assertTrue(text, text.matches("(?s)The preliminary report was released\\..*A freighter crashed on approach\\..*"));
    }

    @Test
    public void photosTabShowsTheImagesOfArticleAndFollowUpsFullScreen() throws Exception {
        MainActivity main = startMain().get();
        // A follow-up under the article's guid with a /2 suffix, whose only content is one image
        // from the test feed, gives the photos tab a second picture.
        Article f = new Article();
        f.setGuid("Aaaa0001/2");
        f.setTitle("Follow-up");
        f.setPubdate(DB.getArticle(realm, "Aaaa0001").getPubdate());
        f.setPcreated(f.getPubdate());
        f.setDescription("<img src=\"" + feedUrl() + "img/one.png\">");
        DB.saveArticleListSync(realm, Collections.singletonList(f));
        tap(main, "Incident:");
        tab(main, R.id.navigation_photos);
        RecyclerView photos = main.findViewById(R.id.photos_recycler_view);
        // Two thumbnails, one for the article and one for the follow-up; the wait ends once the
        // second has its image set.
        waitFor("photos", () -> photos.getChildCount() == 2 && ((ImageView) photos.getChildAt(1)).getDrawable() != null);
        // The image is also saved under the app's files directory, at the same relative path it
        // has under the feed URL.
        assertTrue(new File(main.getFilesDir(), "img/one.png").length() > 0);
        photos.getChildAt(0).performClick();
        Intent full = shadowOf(main).getNextStartedActivity();
        // The extra carries the image's URL as a string, which the full screen activity loads
        // itself.
        assertEquals(feedUrl() + "img/one.png", full.getStringExtra("EXTRA_FULL_SCREEN_BITMAP"));
        ImageView image = Robolectric.buildActivity(FullscreenActivity.class, full).setup().get()
                .findViewById(R.id.fullscreen_image);
        waitFor("full screen image", () -> image.getDrawable() != null);
    }

    private static String map(MainActivity main) {
        // In this build the map view is a TextView whose text lists what was drawn, one line per
        // marker, line and camera move.
        return ((TextView) main.getSupportFragmentManager().findFragmentByTag("MapFragment").getChildFragmentManager()
                .findFragmentById(R.id.map).getView()).getText().toString();
    }

    @Test
    public void mapTabShowsRouteAndFramesIt() throws Exception {
        MainActivity main = open("Incident:");
        tab(main, R.id.navigation_map);
        // The camera line is written last, so once it appears the rest of the map is in place.
        waitFor("map", () -> map(main).contains("Camera"));
        // With both ends known there are two markers, the info window open on the departure, a
        // geodesic line between them and a camera framing both with 48px padding; the bounds run
        // from the lower to the higher latitude.
        assertEquals("Marker Departure: Hamburg (53.63, 9.98) [info window]\n"
                + "Marker Destination: Frankfurt (50.03, 8.57)\n"
                + "Line (53.63, 9.98) → (50.03, 8.57) geodesic, #D32F2F\n"
                + "Camera: bounds (50.03, 8.57)–(53.63, 9.98) padding 48px", map(main));
    }

    @Test
    public void mapOfDepartureOnlyCentresOnIt() throws Exception {
        MainActivity main = open("Accident:");
        tab(main, R.id.navigation_map);
        waitFor("map", () -> map(main).contains("Camera"));
        // With only a departure, one marker is drawn and the camera centres on it; there is no
        // line or second marker.
        assertEquals("Marker Departure: Oslo (60.19, 11.10) [info window]\nCamera: (60.19, 11.10)", map(main));
    }

    /** The text the comments tab's icon draws (its count), empty without a badge. */
    private static String badge(MainActivity main) {
        // The badge is part of the comments item's icon drawable, so it is read by drawing that
        // icon rather than from a view.
        Drawable icon = ((BottomNavigationView) main.findViewById(R.id.navigation)).getMenu()
                .findItem(R.id.navigation_comments).getIcon();
        // 48 by 48 pixels only gives the drawable bounds; no pixel is checked, only the recorded
        // text draws.
        Canvas canvas = new Canvas(Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888));
        icon.setBounds(0, 0, 48, 48);
        icon.draw(canvas);
        // The first text drawn is taken as the count; an icon that draws no text yields "".
        return shadowOf(canvas).getTextHistoryCount() == 0 ? "" : shadowOf(canvas).getDrawnTextEvent(0).text;
    }

    @Test
    public void commentsTabShowsCommentsAndTheirCount() throws Exception {
        MainActivity main = open("Incident:");
        // The count shows on the icon once comments have loaded, before the comments tab is
        // opened.
        waitFor("comments", () -> "1".equals(badge(main)));
        tab(main, R.id.navigation_comments);
        // The date is read back from the stored comment, so the expected line does not depend on
        // its format.
        assertEquals("By Pilot Joe on " + DB.getComments(realm, "Aaaa0001").get(0).getPubdate() + "\n",
                texts(main, R.id.comment_sub_title));
        assertEquals("Good outcome\n", texts(main, R.id.comment_title));
        assertEquals("Well handled & calm.\n", texts(main, R.id.comment_content));
        // The empty-state message is hidden when at least one comment is listed.
        assertEquals(View.GONE, main.findViewById(R.id.comment_no_content).getVisibility());
    }

    private static void pull(MainActivity main) throws Exception {
        // Pulls the comments' refresh layout with the shared gesture helper and waits until the
        // refresh has ended, whether it worked or failed.
        SwipeRefreshLayout layout = main.findViewById(R.id.comment_refresh_layout);
        pull(layout);
        waitFor("refreshed", () -> !layout.isRefreshing());
    }

    @Test
    public void pullToRefreshComments() throws Exception {
        // the comments fail to load: none stored, "No comments"
        feedDown();
        MainActivity main = open("Incident:");
        tab(main, R.id.navigation_comments);
        View none = main.findViewById(R.id.comment_no_content);
        assertEquals(View.VISIBLE, none.getVisibility());
        // stored meanwhile (as by the background download); a failing refresh shows them
        try (InputStream in = new URL(feedUrl() + "h?app_comments=android100&location=Aaaa0001").openStream()) {
            DB.saveComments(realm, new Persister().read(RssComment.class, in).getChannelComment().getCommentList(), "Aaaa0001");
        }
        pull(main);
        assertEquals("Good outcome\n", texts(main, R.id.comment_title));
        // a refresh that works hides the message and counts them on the icon
        System.setProperty("feed.url", feedUrl());
        pull(main);
        assertEquals("Good outcome\n", texts(main, R.id.comment_title));
        assertEquals(View.GONE, none.getVisibility());
        assertEquals("1", badge(main));
    }

    @Test
    public void flightInfoTabShowsTheFlightAndItsLinks() throws Exception {
        MainActivity main = open("Incident:");
        tab(main, R.id.navigation_flight_info);
        assertEquals("Airbus A320\n", texts(main, R.id.flight_aircraft));
        assertEquals("D-AURK\n", texts(main, R.id.flight_registration));
        assertEquals("Hamburg\n", texts(main, R.id.flight_departure));
        assertEquals("Frankfurt\n", texts(main, R.id.flight_destination));
        main.findViewById(R.id.flight_departure_wiki).performClick();
        assertEquals("https://en.wikipedia.org/wiki/Hamburg_Airport", shadowOf(main).getNextStartedActivity().getDataString());
        main.findViewById(R.id.flight_destination_home).performClick();
        assertEquals("https://www.frankfurt-airport.com/", shadowOf(main).getNextStartedActivity().getDataString());
        main.findViewById(R.id.flight_aircraft_information).performClick();
        assertEquals("https://en.wikipedia.org/wiki/Airbus A320", shadowOf(main).getNextStartedActivity().getDataString());
        main.findViewById(R.id.flight_departure_home).performClick();
        main.findViewById(R.id.flight_destination_wiki).performClick();
        // For this flight, tapping the departure home and destination wiki buttons starts no
        // activity.
        assertNull(shadowOf(main).getNextStartedActivity());
        main.findViewById(R.id.flight_search_other_articles).performClick();
        // The button runs a search for the aircraft type, so the list shows only the matching
        // article and the toolbar search holds that query.
        waitFor("search results", () -> texts(main, R.id.all_article_title).equals(
                "Incident: Airbus A320 near Hamburg, hydraulic failure\n"));
        SearchView search = (SearchView) menu(main).findItem(R.id.app_bar_search).getActionView();
        assertEquals("Airbus A320", search.getQuery().toString());
    }

    @Test
    public void linkToAnotherArticleOpensInAppOrBrowser() throws Exception {
        MainActivity main = open("Incident:");
        TextView text = (TextView) ((RecyclerView) main.findViewById(R.id.detail_container)).getChildAt(0)
                .findViewById(R.id.detail_content);
        // The first article-link span in the first section's text.
        ArticleClickableSpan link = ((Spanned) text.getText()).getSpans(0, text.length(), ArticleClickableSpan.class)[0];
        link.onClick(text);
        // Tapping an article link asks where to open it: positive for the app, neutral for the
        // browser and negative to cancel.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("App browser Cancel", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText() + " "
                + dialog.getButton(AlertDialog.BUTTON_NEUTRAL).getText() + " "
                + dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText());
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        Intent browser = nextStarted(main);
        // The browser gets a view intent for the linked article's page, built from its id.
        assertEquals(Intent.ACTION_VIEW + " https://rendavia.com/h?article=Eeee0005", browser.getAction() + " " + browser.getDataString());
        link.onClick(text);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Intent app = nextStarted(main);
        assertEquals(SecondaryActivity.class.getName(), app.getComponent().getClassName());
        // Opening in the app starts the secondary activity with the linked id, and the linked
        // article is stored by the time the intent is sent.
        assertEquals("Eeee0005", app.getStringExtra("EXTRA_ARTICLE_ID"));
        assertTrue(DB.getArticle(realm, "Eeee0005") != null);
        // Built from the intent it received, the secondary activity loads and shows the linked
        // article's details.
        View second = Robolectric.buildActivity(SecondaryActivity.class, app).setup().get().getWindow().getDecorView();
        waitFor("linked article", () -> !texts(second, R.id.detail_content).isEmpty());
        assertEquals("Report: Volcanic ash encounter over Iceland\n", texts(second, R.id.detail_title));
        assertTrue(texts(second, R.id.detail_content).startsWith("The final report on the ash encounter."));
    }

    @Test
    public void contentLoaderTurnsLinksAndImagesIntoSpans() {
        // The loader runs here without an activity, so the repository is first set up with the
        // application's files path.
        Repository.getInstance().init(RuntimeEnvironment.getApplication().getFilesDir().getPath(), false);
        List<String> calls = new ArrayList<>();
        // A dynamic proxy implements ActivityInterface and records each call that has arguments as
        // its method name and first argument; boolean methods answer false and the rest null.
        ActivityInterface app = (ActivityInterface) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {ActivityInterface.class}, (p, m, a) -> {
                    if (a != null) calls.add(m.getName() + " " + a[0]);
                    return m.getReturnType() == boolean.class ? false : null;
                });
        Spanned[] text = new Spanned[1];
        // The callback receives the finished Spanned, and the array passes it out of the lambda.
        new ContentLoaderAsync(RuntimeEnvironment.getApplication().getResources(), 100, app, s -> text[0] = s)
                .execute("<a href=\"/files/a.pdf\">a</a> <a href=\"/h?article=Ffff0006%20b\">b</a>"
                        + " <a href=\"http://rendavia.com/h?article=Gggg0007\">c</a> <a href=\"https://x.example/d\">d</a>"
                        + " <a href=\"https://rendavia.com/h?article=Hhhh0008\">e</a>"
                        + " <img src=\"" + feedUrl() + "img/one.png\">");
        waitFor("spans", () -> text[0] != null);
        // URL spans are recorded by class and URL; every other clickable span is clicked with a
        // null view, so its action shows up among the proxy's calls.
        for (ClickableSpan span : text[0].getSpans(0, text[0].length(), ClickableSpan.class)) {
            if (span instanceof URLSpan) calls.add(span.getClass().getSimpleName() + " " + ((URLSpan) span).getURL());
            else span.onClick(null);
        }
        // Sorting makes the comparison independent of the order of the spans.
        Collections.sort(calls);
        // A relative file link and an outside link become URLSpanNoUnderline, the relative one
        // made absolute on https; each article link calls onClickedArticleLink, where a relative
        // one is made absolute on https, an absolute one keeps its scheme, and the id stops at an
        // encoded space, so Ffff0006%20b gives Ffff0006; the image becomes a viewFullScreen call
        // with its URL.
        assertEquals("[URLSpanNoUnderline https://rendavia.com/files/a.pdf, URLSpanNoUnderline https://x.example/d, "
                + "onClickedArticleLink http://rendavia.com/h?article=Gggg0007, "
                + "onClickedArticleLink https://rendavia.com/h?article=Ffff0006, "
                + "onClickedArticleLink https://rendavia.com/h?article=Hhhh0008, viewFullScreen " + feedUrl() + "img/one.png]",
                calls.toString());
    }

    @Test
    public void commentsOnTheWebOpenTheArticlePage() throws Exception {
        MainActivity main = open("Incident:");
        // The comment menu item is hidden until the comments tab is selected.
        assertFalse(menu(main).findItem(R.id.app_bar_comment).isVisible());
        tab(main, R.id.navigation_comments);
        assertTrue(menu(main).findItem(R.id.app_bar_comment).isVisible());
        shadowOf(main).clickMenuItem(R.id.app_bar_comment);
        Intent web = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        // Only the path and article id are checked, so the host in use does not matter.
        assertTrue(web.getDataString(), web.getDataString().endsWith("/h?article=Aaaa0001"));
    }
}
