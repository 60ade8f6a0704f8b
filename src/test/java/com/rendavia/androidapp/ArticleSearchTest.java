/*
 * Drives the toolbar search on the main screen under Robolectric. Each test starts the main
 * activity, submits queries through the shared ListScreen helpers and checks the listed rows, the
 * filter menu item, stored suggestions and the dialog for an empty answer. Feed answers arrive
 * asynchronously, so every check on them goes through waitFor with a description and a condition.
 */
package com.rendavia.androidapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.SearchView;

import com.rendavia.androidapp.activity.MainActivity;
import com.rendavia.androidapp.realmmodel.Suggest;
import com.rendavia.androidapp.utils.RealmUtil;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** The search in the toolbar. */
public class ArticleSearchTest extends ListScreen {

    @Test
    public void searchStoresAndListsTheMatchesAndClosingRestoresTheList() throws Exception {
        MainActivity a = startMain().get();
        search(a, "boeing");
        // The filter item is hidden as soon as the query is submitted, before any answer has come
        // back.
        assertFalse(menu(a).findItem(R.id.action_filter).isVisible());
        waitFor("the matches", () -> rows(a).equals("Cccc0003/2 Cccc0003 Eeee0005"));
        // Eeee0005 is not among the four rows listed before the search, so finding it in Realm
        // shows that the search stored its matches.
        assertNotNull(RealmUtil.getInstance().getArticle(realm, "Eeee0005"));
        waitFor("the recent suggestion", () -> suggest("boeing") != null);
        assertTrue(suggest("boeing").isRecent());

        // The close button first empties the field, then closes the search.
        SearchView searchView = searchView(a);
        // The close button's id belongs to the framework rather than the app's R, so it is looked
        // up by its resource name.
        View close = searchView.findViewById(a.getResources().getIdentifier("android:id/search_close_btn", null, null));
        close.performClick();
        close.performClick();
        assertTrue(searchView.isIconified());
        // The four rows from before the search come back, and the filter item is visible again.
        assertEquals("Aaaa0001 Bbbb0002 Cccc0003/2 Dddd0004", rows(a));
        assertTrue(menu(a).findItem(R.id.action_filter).isVisible());
    }

    @Test
    public void shortQueriesEmptyAnswersAndFailedRequests() throws Exception {
        ActivityController<MainActivity> controller = startMain();
        MainActivity a = controller.get();
        search(a, "Bo");
        // Two letters are too short to start a request, so no loading indicator shows.
        assertFalse(loading(a));

        search(a, "zeppelin");
        waitFor("the answer", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("No Articles found", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        // Dismissing nothing and changing nothing, the empty answer leaves the full list in place.
        assertEquals("Aaaa0001 Bbbb0002 Cccc0003/2 Dddd0004", rows(a));

        // Without the feed the stored matches show.
        feedDown();
        search(a, "hamburg");
        waitFor("the stored matches", () -> rows(a).equals("Aaaa0001"));

        // A failure that comes after the activity is gone (e.g. rotated meanwhile) is let go.
        search(a, "bergen");
        controller.pause().stop().destroy();
        // No view changes when the late failure is dropped, so the test waits one second of wall
        // time for the request to come back to the destroyed activity; it passes if nothing throws
        // meanwhile.
        long answered = System.nanoTime() + 1_000_000_000L;
        waitFor("the failed answer", () -> System.nanoTime() > answered);
    }

    private Suggest suggest(String query) {
        // Realm's findFirst gives null when no suggestion has exactly that text, which the waitFor
        // above relies on.
        return realm.where(Suggest.class).equalTo("suggest", query).findFirst();
    }
}
