package com.rendavia.androidapp.utils;

import android.text.style.ClickableSpan;
import android.view.View;

import com.rendavia.androidapp.interfaces.ActivityInterface;

/**
 * Opens the given image source full screen when tapped.
 */
public class MyClickableSpan extends ClickableSpan {
    private ActivityInterface activityInterface;
    private String image_src;

    MyClickableSpan(ActivityInterface activityInterface, String image_src) {
        this.activityInterface = activityInterface;
        this.image_src = image_src;
    }

    @Override
    public void onClick(View v) {
        activityInterface.viewFullScreen(image_src);
    }
}
