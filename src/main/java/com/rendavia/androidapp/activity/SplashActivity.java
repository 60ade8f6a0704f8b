/*
 * On creation it can delete the stored images and the Realm database when the
 * "preference_delete_db" flag is set, then opens a Realm instance that it keeps until onDestroy.
 * On each start it builds a fourteen-day window ending at the current time shifted by the
 * time-zone offset, locks the orientation and requests articles from the start of that window. A
 * successful response is saved into Realm, then the app goes to MainActivity and may start
 * DownloadService with both window dates. A failure goes on only if Realm already holds articles;
 * otherwise an error dialog closes the activity when clicked. The isPaused flag makes callbacks
 * that arrive while the activity is not in the foreground do nothing.
 */
package com.rendavia.androidapp.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.rendavia.androidapp.R;
import com.rendavia.androidapp.model.Article;
import com.rendavia.androidapp.model.Rss;
import com.rendavia.androidapp.network.AbstractCallback;
import com.rendavia.androidapp.network.NetworkUtils;
import com.rendavia.androidapp.service.DownloadService;
import com.rendavia.androidapp.utils.AlertDialogUtil;
import com.rendavia.androidapp.utils.RealmUtil;

import io.realm.Realm;

import java.io.File;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import retrofit2.Response;

/**
 * Splash activity initializes shared preferences and the realm database, loads the articles of
 * the last two weeks and starts the download service.
 * If the articles cannot be loaded, the app goes to {@link MainActivity} if there are articles
 * in the realm database, otherwise an error message is shown.
 */
public class SplashActivity extends AppCompatActivity {
    private ContentLoadingProgressBar progressBar;
    /**
     * Starts false, becomes true in onPause, onStop and onDestroy, and is cleared again in
     * onResume, so a late network result can neither save nor navigate.
     */
    private boolean isPaused;
    /**
     * Opened in onCreate and closed in onDestroy; the callbacks check isClosed before touching it.
     */
    private Realm realm;
    private SharedPreferences sharedPref;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        // With readAgain false, the defaults from the preferences XML are written only on the
        // first run, so later user choices are kept.
        PreferenceManager.setDefaultValues(this, R.xml.preferences, false);
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        // The flag is cleared only when deleteDb returns true, so a delete that fails or throws is
        // tried again on the next launch; the image files are removed either way.
        if (sharedPref.getBoolean("preference_delete_db", false)) {
            File img = new File(getFilesDir().getAbsolutePath(), "img");
            // listFiles returns null when the "img" directory does not exist, which the null check
            // below covers.
            File[] files = img.listFiles();
            if (files != null) {
                for (File file : files) file.delete();
            }

            boolean result = false;
            try {
                result = RealmUtil.getInstance().deleteDb();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (result) {
                sharedPref.edit().putBoolean("preference_delete_db", false).apply();
            }
        }

        realm = RealmUtil.getInstance().getNewRealmInstance();

        progressBar = findViewById(R.id.splash_progressbar);

        TextView versionName = findViewById(R.id.splash_version);
        versionName.setText("Version 1.0.4");
    }

    @Override
    protected void onStart() {
        super.onStart();

        final Calendar onTimeCalender = Calendar.getInstance();
        // Subtracts the zone offset at this instant, so with an offset of +2 hours the resulting
        // Date is two hours earlier than the real current instant.
        onTimeCalender.add(Calendar.MILLISECOND, -onTimeCalender.getTimeZone().getOffset(onTimeCalender.getTimeInMillis()));
        final Date lastDate = onTimeCalender.getTime();

        // The same calendar is moved back 14 days, so this must follow the read of lastDate;
        // firstDate is always exactly 14 days before lastDate.
        onTimeCalender.add(Calendar.DATE, -14);
        final Date firstDate = onTimeCalender.getTime();

        progressBar.show();

        // keep the current orientation while loading
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            // SCREEN_ORIENTATION_LOCKED exists only from API 18; older devices get NOSENSOR, which
            // ignores the rotation sensor instead.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
        }

        // Only firstDate goes to the request; lastDate is used only as an extra for the download
        // service.
        NetworkUtils.getAllArticleNoLast(firstDate, new AbstractCallback<Rss>(this) {
            @Override
            public void onResultOK(@NonNull final Response<Rss> response) {
                // Returning here leaves the progress bar showing and saves nothing from this
                // response.
                if (isPaused) return;

                final Rss rss = response.body();
                if (rss != null) {
                    List<Article> articleList = rss.getChannel().getArticle();
                    // A null or empty list skips saving, but the code below still navigates and
                    // starts the service.
                    if (articleList != null && articleList.size() > 0) {
                        if (realm != null && !realm.isClosed())
                            RealmUtil.getInstance().saveArticleListSync(realm, articleList);
                    }
                }

                progressBar.hide();
                gotoMainActivity();
                startService(firstDate, lastDate);
            }

            @Override
            protected void onFail(String message) {
                if (isPaused) return;

                progressBar.hide();

                // When Realm is null or closed, neither branch runs: the progress bar is hidden
                // and the splash screen stays.
                if (realm != null && !realm.isClosed()) {
                    if (RealmUtil.getInstance().hasArticle(realm)) {
                        gotoMainActivity();
                    } else {
                        AlertDialogUtil.showErrorMessage(SplashActivity.this, "No network and no content in local database", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                finish();
                            }
                        });
                    }
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        isPaused = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        isPaused = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        isPaused = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        realm.close();
        isPaused = true;
    }

    private void gotoMainActivity() {
        // Checked again here because the callback may pass its own check and then reach this
        // method while the activity is paused.
        if (isPaused) return;

        startActivity(new Intent(SplashActivity.this, MainActivity.class));
        finish();
    }

    /**
     * Starts DownloadService only when the Wi-Fi preference is on and Wi-Fi is connected, or the
     * cellular preference is on and a broadband connection exists; the false fallbacks apply only
     * if a key is missing.
     */
    private void startService(Date firstDate, Date lastDate) {
        final boolean wifiPreference = sharedPref.getBoolean("preference_wifi", false);
        final boolean celPreference = sharedPref.getBoolean("preference_cellular", false);

        // Both dates travel as Serializable extras under "EXTRA_FIRST" and "EXTRA_LAST".
        Intent intent = new Intent(SplashActivity.this, DownloadService.class);
        intent.putExtra("EXTRA_FIRST", firstDate);
        intent.putExtra("EXTRA_LAST", lastDate);

        if (wifiPreference && NetworkUtils.isWifiConnected(SplashActivity.this)) {
            startService(intent);
        } else if (celPreference && NetworkUtils.isBroadBandConnected(SplashActivity.this)) {
            startService(intent);
        }
    }
}
