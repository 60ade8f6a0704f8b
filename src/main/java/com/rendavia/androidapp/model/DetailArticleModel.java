package com.rendavia.androidapp.model;

import android.text.Spanned;

/**
 * One section of an article as shown in the detail list: title, subtitle and formatted content.
 */
public class DetailArticleModel {
    private final String title;
    private final String subTitle;
    private final Spanned content;

    public DetailArticleModel(String title, String subTitle, Spanned content) {
        this.title = title;
        this.subTitle = subTitle;
        this.content = content;
    }

    public String getTitle() {
        return title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public Spanned getContent() {
        return content;
    }
}
