/*
 * Opens SettingsActivity and reads the titles of the preference rows its list lays out. It then
 * clicks the first row and checks the Wi-Fi flag in the default shared preferences.
 */
package com.rendavia.androidapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.ListView;
import android.widget.TextView;

import com.rendavia.androidapp.activity.SettingsActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SettingsTest extends AppTest {

    @Test
    public void showsTheThreeSettingsAndAClickOnWifiSetsThePreferenceSplashReads() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // Idling lets the list lay out its rows before the children are counted.
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = settings.findViewById(android.R.id.list);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(android.R.id.title)).getText().toString());
        }
        assertEquals(List.of("Download over Wi-Fi", "Download over cellular", "Delete the database on the next start"), titles);
        shadowOf(list).performItemClick(0);
        // The default of false means a true result can only come from the click having written the
        // preference.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(settings).getBoolean("preference_wifi", false));
    }
}
