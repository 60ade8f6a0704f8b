/*
 * Puts one settings screen in the activity's content area: onCreate adds SettingsFragment once,
 * and the fragment builds itself from R.xml.preferences. The framework fragment manager is used
 * because PreferenceFragment is a framework fragment, not a support one.
 */
package com.rendavia.androidapp.activity;

import android.os.Bundle;
import android.preference.PreferenceFragment;
import android.support.v7.app.AppCompatActivity;

import com.rendavia.androidapp.R;

/**
 * Edits the default shared preferences that SplashActivity and DownloadService read.
 */
public class SettingsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation the framework restores the fragment itself.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new SettingsFragment())
                    .commit();
        }
    }

    public static class SettingsFragment extends PreferenceFragment {
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Each preference built from this resource writes its changes straight to the default
            // shared preferences.
            addPreferencesFromResource(R.xml.preferences);
        }
    }
}
