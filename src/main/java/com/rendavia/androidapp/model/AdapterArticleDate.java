package com.rendavia.androidapp.model;

/**
 * A day header row in the article list; headers holding the same date text are equal.
 */
public class AdapterArticleDate implements AdapterArticle {
    private final String date;

    public AdapterArticleDate(String date) {
        this.date = date;
    }

    public String getDate() {
        return date;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof AdapterArticleDate && date.equals(((AdapterArticleDate) o).date);
    }

    @Override
    public int hashCode() {
        return date.hashCode();
    }
}
