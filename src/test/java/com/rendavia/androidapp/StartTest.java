package com.rendavia.androidapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.rendavia.androidapp.activity.MainActivity;
import com.rendavia.androidapp.activity.SplashActivity;
import com.rendavia.androidapp.utils.RealmUtil;

import org.junit.Test;
import org.robolectric.Robolectric;

public class StartTest extends AppTest {

    @Test
    public void splashStoresTheLastTwoWeeksAndOpensTheList() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent[] next = new Intent[1];
        waitFor("MainActivity", () -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null);
        assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());
        assertNotNull(RealmUtil.getInstance().getArticle(realm, "Cccc0003/2"));
        assertEquals(null, RealmUtil.getInstance().getArticle(realm, "Eeee0005"));
    }
}
