/*
 * Toggles the category items of the filter menu on the main list and checks the rows left, each
 * item's checked state and the filter icon. Each performIdentifierAction acts like a tap on that
 * menu item.
 */
package com.rendavia.androidapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.Menu;

import com.rendavia.androidapp.activity.MainActivity;

import org.junit.Test;

/** The category filter in the menu. */
public class CategoryFilterTest extends ListScreen {

    @Test
    public void categoriesHideTheirRowsTheLastOneStaysAndResetShowsAll() throws Exception {
        MainActivity a = startMain().get();
        Menu menu = menu(a);
        // With no category hidden, the filter shows its off icon.
        assertEquals(R.drawable.ic_filter_off, icon(menu));
        // Unchecking the crash category removes its row, Cccc0003/2 here, and turns the icon on.
        menu.performIdentifierAction(R.id.action_crash, 0);
        assertEquals("Aaaa0001 Bbbb0002 Dddd0004", rows(a));
        assertFalse(menu.findItem(R.id.action_crash).isChecked());
        assertEquals(R.drawable.ic_filter_on, icon(menu));

        // A filtered list does not page back to the week before.
        drag(list(a), 100, 400, 100, 50);
        assertFalse(loading(a));

        menu.performIdentifierAction(R.id.action_accident, 0);
        menu.performIdentifierAction(R.id.action_news, 0);
        menu.performIdentifierAction(R.id.action_report, 0);
        // With four categories unchecked only the incident row is left.
        assertEquals("Aaaa0001", rows(a));
        menu.performIdentifierAction(R.id.action_incident, 0);
        assertEquals("the last category shown stays", "Aaaa0001", rows(a));
        assertTrue(menu.findItem(R.id.action_incident).isChecked());

        menu.performIdentifierAction(R.id.action_reset, 0);
        assertEquals("Aaaa0001 Bbbb0002 Cccc0003/2 Dddd0004", rows(a));
        // Reset checks every category again and brings the off icon back.
        assertTrue(menu.findItem(R.id.action_crash).isChecked() && menu.findItem(R.id.action_report).isChecked());
        assertEquals(R.drawable.ic_filter_off, icon(menu));
    }

    private static int icon(Menu menu) {
        // Robolectric records the resource each drawable was created from, and that id tells the
        // on and off icons apart.
        return shadowOf(menu.findItem(R.id.action_filter).getIcon()).getCreatedFromResId();
    }
}
