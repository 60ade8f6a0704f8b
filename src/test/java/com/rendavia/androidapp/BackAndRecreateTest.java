/*
 * Checks what the back button and activity recreation do to the main screen's master container,
 * the toolbar search and the bottom tabs. Both tests walk through search results, an article's
 * details and a second tab and then back again, using the ListScreen helpers, shownIn to see which
 * fragment fills the master container, and waitFor to let fragment transactions settle.
 */
package com.rendavia.androidapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.design.widget.BottomNavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.rendavia.androidapp.activity.MainActivity;
import com.rendavia.androidapp.fragment.AllArticleFragment;
import com.rendavia.androidapp.fragment.DetailFragment;
import com.rendavia.androidapp.fragment.MapFragment;
import com.rendavia.androidapp.fragment.PhotosFragment;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

/** Back navigation and the state kept when the activity is recreated. */
public class BackAndRecreateTest extends ListScreen {

    @Test
    public void backClosesTheSearchThenLeavesTheTabThenTheDetails() throws Exception {
        MainActivity a = startMain().get();
        search(a, "boeing");
        waitFor("the matches", () -> rows(a).equals("Cccc0003/2 Cccc0003 Eeee0005"));
        // The first back press only closes the search and brings back the four rows; it neither
        // leaves the activity nor opens another screen.
        a.onBackPressed();
        assertTrue(searchView(a).isIconified());
        assertEquals("Aaaa0001 Bbbb0002 Cccc0003/2 Dddd0004", rows(a));

        tap(a, "Aaaa0001");
        waitFor("the details", () -> shownIn(a, R.id.master_container) instanceof DetailFragment);
        // Dragging upward by 100 pixels scrolls the details, the state that back from the photos
        // tab must bring back.
        drag(a.findViewById(R.id.detail_container), 100, 300, 100, 200);
        ((BottomNavigationView) a.findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_photos);
        waitFor("the photos", () -> shownIn(a, R.id.master_container) instanceof PhotosFragment);
        a.onBackPressed();
        // back at the scrolled details, whole and without the spinner
        waitFor("the details", () -> a.findViewById(R.id.detail_container) != null
                && ((RecyclerView) a.findViewById(R.id.detail_container)).getAdapter() != null);
        assertEquals(View.GONE, a.findViewById(R.id.detail_loader).getVisibility());
        // Back from the details returns to the article list.
        a.onBackPressed();
        waitFor("the list", () -> shownIn(a, R.id.master_container) instanceof AllArticleFragment);
    }

    @Test
    public void recreationKeepsTheTabTheArticleAndTheSearch() throws Exception {
        ActivityController<MainActivity> controller = startMain();
        tap(controller.get(), "Bbbb0002");
        waitFor("the details", () -> shownIn(controller.get(), R.id.master_container) instanceof DetailFragment);
        ((BottomNavigationView) controller.get().findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_map);
        waitFor("the map", () -> shownIn(controller.get(), R.id.master_container) instanceof MapFragment);

        // Robolectric's recreate runs the whole destroy and create cycle with saved instance
        // state; the new instance must come up on the map tab.
        MainActivity a = controller.recreate().get();
        waitFor("the map", () -> shownIn(a, R.id.master_container) instanceof MapFragment);
        // The back stack survives the recreation: back from the map gives the details of the
        // article tapped before, whose title mentions Bergen.
        a.onBackPressed();
        waitFor("the details", () -> a.findViewById(R.id.detail_title) != null);
        assertTrue(((TextView) a.findViewById(R.id.detail_title)).getText().toString().contains("Bergen"));
        a.onBackPressed();
        waitFor("the list", () -> shownIn(a, R.id.master_container) instanceof AllArticleFragment);

        search(a, "boeing");
        waitFor("the matches", () -> rows(a).equals("Cccc0003/2 Cccc0003 Eeee0005"));
        // A second recreation while searching keeps the search open with its query and the
        // matching rows, without the query being typed again.
        MainActivity b = controller.recreate().get();
        waitFor("the list", () -> shownIn(b, R.id.master_container) instanceof AllArticleFragment);
        assertFalse(searchView(b).isIconified());
        assertEquals("boeing", searchView(b).getQuery().toString());
        assertEquals("Cccc0003/2 Cccc0003 Eeee0005", rows(b));
    }
}
