/*
 * Uses a landscape tablet configuration to check that MainActivity puts AllArticleFragment and
 * DetailFragment side by side. The details show the newest article, which is marked read. Slow
 * touch drags on the divider then change the list's width. A newly built MainActivity must start
 * with the dragged width.
 */
package com.rendavia.androidapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.TextView;

import com.rendavia.androidapp.activity.MainActivity;
import com.rendavia.androidapp.fragment.AllArticleFragment;
import com.rendavia.androidapp.fragment.DetailFragment;
import com.rendavia.androidapp.utils.RealmUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

/** A tablet in landscape shows list and details side by side; the divider resizes them. */
@Config(qualifiers = "sw600dp-w1024dp-h600dp-land")
public class TwoPaneTest extends ListScreen {

    @Test
    public void listAndNewestDetailsSideBySideAndTheDraggedWidthIsKept() throws Exception {
        MainActivity a = startMain().get();
        FragmentManager fragments = a.getSupportFragmentManager();
        assertTrue(fragments.findFragmentById(R.id.master_container) instanceof AllArticleFragment);
        assertTrue(fragments.findFragmentById(R.id.slave_container) instanceof DetailFragment);
        View slave = a.findViewById(R.id.slave_container);
        // The details fill in after loading, so this polls for the title view first.
        waitFor("the newest article's details", () -> slave.findViewById(R.id.detail_title) != null);
        assertTrue(((TextView) slave.findViewById(R.id.detail_title)).getText().toString().contains("Hamburg"));
        // Showing an article's details marks it read in the store.
        assertTrue(RealmUtil.getInstance().getArticle(realm, "Aaaa0001").isRead());

        View master = a.findViewById(R.id.master_container);
        // The width is taken after layout and before dragging, so later sizes can be compared with
        // it.
        int width = master.getWidth();
        drag(a.findViewById(R.id.divider_button), 0, 20, 100, 20);
        // A 100 px drag to the right widens the list's layout width by exactly 100.
        assertEquals(width + 100, master.getLayoutParams().width);

        MainActivity next = Robolectric.buildActivity(MainActivity.class).setup().get();
        master = next.findViewById(R.id.master_container);
        // A freshly built activity starts with the dragged width, so the width is kept between
        // activities.
        assertEquals(width + 100, master.getLayoutParams().width);
        // Moves of 40 to the left stop once the list is narrower than a fifth of the screen (204).
        drag(next.findViewById(R.id.divider_button), 0, 20, -400, 20);
        assertEquals(180, master.getLayoutParams().width);
    }
}
