/*
 * Runs the app's start sequence under Robolectric on a 400x720dp screen and reports what it shows.
 * It builds the splash activity and pumps the main looper until that activity starts another one
 * or 20 seconds pass. It then builds MainActivity from the captured intent. Next it prints each
 * laid-out list row, date headers after "==" and article rows as title and subtitle. Finally it
 * renders the window's decor view into a PNG. If nothing is started in time, it prints the
 * feed.url property and returns without failing.
 */
package com.rendavia.androidapp;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.rendavia.androidapp.activity.MainActivity;
import com.rendavia.androidapp.activity.SplashActivity;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app under Robolectric as a phone would (README: the start command), not part of the
 * tests: the launcher activity first, then the activity it opens; prints the rows the list shows
 * and writes target/screenshot.png. The feed server is given by the system property feed.url.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h720dp")
public class Launcher {

    @Test
    public void start() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = null;
        // Splash opens the next activity only after asynchronous work, so this polls. Each pass
        // runs queued main-looper tasks, sleeps 10 ms so background threads can progress, then
        // asks the shadow for a started intent. The loop stops at the first intent or after 20000
        // ms.
        for (long end = System.currentTimeMillis() + 20000; next == null && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
            next = shadowOf(splash).getNextStartedActivity();
        }
        // Returning instead of asserting ends the run with a hint about the feed server rather
        // than a test failure.
        if (next == null) {
            System.out.println("The launcher activity opened nothing; is the feed server at " + System.getProperty("feed.url") + "?");
            return;
        }
        // Building MainActivity from the captured intent hands it whatever extras splash put
        // there.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // Idling again lets the list's adapter bind and lay out rows before they are read below.
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView list = main.findViewById(R.id.all_article_recycler_view);
        // getChildCount covers only rows currently laid out on screen, not every adapter item.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView date = row.findViewById(R.id.all_article_date);
            // Any row without the date view is treated as an article row, and the casts below
            // expect it to hold title and subtitle views.
            if (date != null) {
                System.out.println("== " + date.getText());
            } else {
                System.out.println("   " + ((TextView) row.findViewById(R.id.all_article_title)).getText()
                        + " | " + ((TextView) row.findViewById(R.id.all_article_subtitle)).getText());
            }
        }

        View screen = main.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size, so the window must have been laid out
        // by the idle above.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new android.graphics.Canvas(bitmap));
        // The path is relative to the working directory, and FileOutputStream throws if the target
        // directory does not exist.
        try (FileOutputStream out = new FileOutputStream("target/screenshot.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/screenshot.png");
    }
}
