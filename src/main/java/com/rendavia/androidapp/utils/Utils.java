/*
 * Static checks on the device, for memory and screen size, and on an article, for whether its map
 * and flight details are offered.
 */
package com.rendavia.androidapp.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;

import com.rendavia.androidapp.realmmodel.ArticleRealModel;

public class Utils {
    public static boolean isLowMemoryDevice(Context context) {
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager != null) {
            activityManager.getMemoryInfo(memoryInfo);
        }
        // Compares the currently available memory, not the total, against 800,000,000 bytes; if no
        // ActivityManager is returned, availMem stays 0 and the device counts as low-memory.
        return memoryInfo.availMem < 800_000_000;
    }

    public static boolean isTablet(Context context) {
        // A smallest width of 600dp is the tablet threshold, whatever the orientation.
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    public static boolean enableMap(ArticleRealModel article) {
        // One non-empty coordinate, departure or destination, is enough to enable the map.
        return !TextUtils.isEmpty(article.getCoorddep()) || !TextUtils.isEmpty(article.getCoorddest());
    }

    public static boolean enableFlightInfo(ArticleRealModel article) {
        // Every category except News, in any letter case, gets flight info.
        return !article.getCategory().equalsIgnoreCase("News");
    }
}
