/*
 * A click span that asks ActivityInterface to show the stored image source full screen;
 * ContentLoaderAsync creates one for each image through the package-private constructor.
 */
package com.rendavia.androidapp.utils;

import android.text.style.ClickableSpan;
import android.view.View;

import com.rendavia.androidapp.interfaces.ActivityInterface;

public class MyClickableSpan extends ClickableSpan {
    private ActivityInterface activityInterface;
    private String imageSrc;

    MyClickableSpan(ActivityInterface activityInterface, String imageSrc) {
        this.activityInterface = activityInterface;
        this.imageSrc = imageSrc;
    }

    @Override
    public void onClick(View v) {
        activityInterface.viewFullScreen(imageSrc);
    }
}
