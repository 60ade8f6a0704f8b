/*
 * Callback for selecting an article, carrying its id and its position in the list.
 */
package com.rendavia.androidapp.interfaces;

public interface OnArticleClick {
    void onArticleClick(String articleId, int position);
}
