package com.rendavia.androidapp.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.rendavia.androidapp.R;
import com.rendavia.androidapp.fragment.DetailFragment;
import com.rendavia.androidapp.interfaces.ActivityInterface;
import com.rendavia.androidapp.realmmodel.CommentRealModel;
import com.rendavia.androidapp.utils.RealmUtil;
import com.rendavia.androidapp.utils.Repository;
import com.rendavia.androidapp.utils.Utils;

import io.realm.Realm;

import java.util.Date;
import java.util.List;

/**
 * Shows a linked article, already stored in Realm, whose guid comes in the extra
 * "EXTRA_ARTICLE_ID". It has no list or tabs, so the list and tab members do nothing.
 */
public class SecondaryActivity extends AppCompatActivity implements ActivityInterface {

    private Realm realm;
    private boolean isLowMemoryDevice;
    private Parcelable detailRecyclerViewState;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // As in MainActivity, null stops the framework from restoring the old fragment, which
        // would attach before Realm is open; a new one is added below.
        super.onCreate(null);
        setContentView(R.layout.activity_secondary);

        realm = RealmUtil.getInstance().getNewRealmInstance();

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        isLowMemoryDevice = Utils.isLowMemoryDevice(this);
        Repository.getInstance().init(getFilesDir().getAbsolutePath(), isLowMemoryDevice);

        getSupportFragmentManager().beginTransaction()
                .add(R.id.secondary_container, DetailFragment.newInstance(getArticleId(), false))
                .commit();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        realm.close();
    }

    @Override
    public void setTitle(String title) {
        // Set as the activity title, which AppCompat shows in the toolbar; a title set on the
        // toolbar alone is replaced by the activity label when onPostCreate runs after
        // DetailFragment.onCreate.
        super.setTitle(title);
    }

    @Override
    public void viewFullScreen(String url) {
        Intent intent = new Intent(SecondaryActivity.this, FullscreenActivity.class);
        intent.putExtra("EXTRA_FULL_SCREEN_BITMAP", url);
        startActivity(intent);
    }

    @Override
    public String getArticleId() {
        return getIntent().getStringExtra("EXTRA_ARTICLE_ID");
    }

    @Override
    public void onClickedArticleLink(String url) {
        // There is no list here to open the article into, so links go to the browser.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        startActivity(intent);
    }

    @Override
    public Realm getRealm() {
        return realm;
    }

    @Override
    public boolean isLowMemoryDevice() {
        return isLowMemoryDevice;
    }

    @Override
    public boolean isTwoPaneLayout() {
        return false;
    }

    @Override
    public Parcelable getDetailRecyclerViewState() {
        return detailRecyclerViewState;
    }

    @Override
    public void setDetailRecyclerViewState(Parcelable detailRecyclerViewState) {
        this.detailRecyclerViewState = detailRecyclerViewState;
    }

    @Override
    public void updateAllArticles() {
    }

    @Override
    public void showProgress() {
    }

    @Override
    public void hideProgress() {
    }

    @Override
    public void setRecyclerViewState(Parcelable state) {
    }

    @Override
    public Parcelable getRecyclerViewState() {
        return null;
    }

    @Override
    public void showBottomNavigation(boolean hasImages, boolean hasValidCoordinates, boolean hasValidFlightInfo) {
    }

    @Override
    public void hideBottomNavigation() {
    }

    @Override
    public void setFirst(Date first) {
    }

    @Override
    public Date getFirst() {
        return null;
    }

    @Override
    public Date getLast() {
        return null;
    }

    @Override
    public void searchForAircraftFromFlightInfo(String aircraft) {
    }

    @Override
    public void setComments(List<CommentRealModel> commentRealModels) {
    }

    @Override
    public List<CommentRealModel> getComments() {
        return null;
    }

    @Override
    public void updateCommentIcon(int number) {
    }

    @Override
    public MenuItem getCurrentMenuItem() {
        return null;
    }

    @Override
    public void resetCurrentMenuItem() {
    }

    @Override
    public void onSelectedArticle(String articleId, int position) {
    }

    @Override
    public String getSearchQuery() {
        return null;
    }

    @Override
    public int getSelectedArticlePosition() {
        return -1;
    }
}
