/*
 * A span that, when tapped, passes its URL to the host's onClickedArticleLink, so the host decides
 * where the link opens; SecondaryActivity sends it to the browser.
 */
package com.rendavia.androidapp.utils;

import android.text.style.ClickableSpan;
import android.view.View;

import com.rendavia.androidapp.interfaces.ActivityInterface;

/**
 * Opens the linked article in the app when tapped.
 */
public class ArticleClickableSpan extends ClickableSpan {
    private ActivityInterface activityInterface;
    private String url;

    ArticleClickableSpan(ActivityInterface activityInterface, String url) {
        this.activityInterface = activityInterface;
        this.url = url;
    }

    @Override
    public void onClick(View v) {
        activityInterface.onClickedArticleLink(url);
    }
}
