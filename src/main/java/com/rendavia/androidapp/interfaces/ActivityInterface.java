/*
 * Defines the contract a host activity gives its fragments: setting titles, showing progress and
 * navigation, and sharing state such as the selected article id, saved list scroll states,
 * comments and the Realm instance.
 */
package com.rendavia.androidapp.interfaces;

import android.os.Parcelable;
import android.view.MenuItem;

import com.rendavia.androidapp.realmmodel.CommentRealModel;

import io.realm.Realm;

import java.util.Date;
import java.util.List;

public interface ActivityInterface {
    void updateAllArticles();

    void showProgress();

    void hideProgress();

    void setTitle(String title);

    void viewFullScreen(String url);

    String getArticleId();

    /**
     * Setter and getter pairs such as this one let fragments store a value on the host and read it
     * back later.
     */
    void setRecyclerViewState(Parcelable state);

    Parcelable getRecyclerViewState();

    void setDetailRecyclerViewState(Parcelable state);

    Parcelable getDetailRecyclerViewState();

    /**
     * Flags enable the photos, map and flight-info tabs.
     */
    void showBottomNavigation(boolean hasImages, boolean hasValidCoordinates, boolean hasValidFlightInfo);

    void setFirst(Date first);

    Date getFirst();

    void onClickedArticleLink(String url);

    /**
     * FlightInfoFragment calls this with the article's aircraft name, and only when that name is
     * non-empty.
     */
    void searchForAircraftFromFlightInfo(String aircraft);

    void hideBottomNavigation();

    void setComments(List<CommentRealModel> commentRealModels);

    List<CommentRealModel> getComments();

    void updateCommentIcon(int number);

    MenuItem getCurrentMenuItem();

    void resetCurrentMenuItem();

    void onSelectedArticle(String articleId, int position);

    boolean isTwoPaneLayout();

    String getSearchQuery();

    boolean isLowMemoryDevice();

    Date getLast();

    /**
     * FlightInfoFragment and MapFragment pass a Realm to RealmUtil.getArticle when they look up
     * the current article.
     */
    Realm getRealm();

    int getSelectedArticlePosition();
}
