/*
 * Hosts the article browser: a list of articles read from a local Realm database and, for the
 * selected article, a detail view whose photos, map, comments and flight-info tabs are picked from
 * a bottom navigation bar. On a tablet in landscape both panes show at once and a draggable
 * divider resizes the list. Otherwise one container holds either the list or a detail tab, and
 * goToFragment swaps between them. Network callbacks save fetched articles and comments into the
 * Realm instance opened in onCreate and closed in onDestroy. They refresh visible views only while
 * the same article is still selected. Fragments read the shared state (selection, date window,
 * comments, scroll states) back through the ActivityInterface methods below.
 */
package com.rendavia.androidapp.activity;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SearchView;

import com.rendavia.androidapp.R;
import com.rendavia.androidapp.fragment.AllArticleFragment;
import com.rendavia.androidapp.fragment.BaseFragment;
import com.rendavia.androidapp.fragment.CommentFragment;
import com.rendavia.androidapp.fragment.DetailFragment;
import com.rendavia.androidapp.fragment.FlightInfoFragment;
import com.rendavia.androidapp.fragment.LoaderDialogFragment;
import com.rendavia.androidapp.fragment.MapFragment;
import com.rendavia.androidapp.fragment.PhotosFragment;
import com.rendavia.androidapp.interfaces.ActivityInterface;
import com.rendavia.androidapp.model.Article;
import com.rendavia.androidapp.model.Comment;
import com.rendavia.androidapp.model.Rss;
import com.rendavia.androidapp.model.RssComment;
import com.rendavia.androidapp.network.AbstractCallback;
import com.rendavia.androidapp.network.NetworkUtils;
import com.rendavia.androidapp.realmmodel.ArticleRealModel;
import com.rendavia.androidapp.realmmodel.CommentRealModel;
import com.rendavia.androidapp.realmmodel.Suggest;
import com.rendavia.androidapp.utils.AlertDialogUtil;
import com.rendavia.androidapp.utils.CommentDrawable;
import com.rendavia.androidapp.utils.FilterManager;
import com.rendavia.androidapp.utils.RealmUtil;
import com.rendavia.androidapp.utils.Repository;
import com.rendavia.androidapp.utils.Utils;

import io.realm.Realm;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import retrofit2.Response;

public class MainActivity extends AppCompatActivity implements ActivityInterface {

    /**
     * True only for a tablet in landscape. It decides whether detail tabs go into the slave
     * container beside the list or replace the list in the master container, and many methods
     * branch on it.
     */
    private boolean isTwoPaneLayout;
    /**
     * Measured once in onCreate, handed to Repository.init and exposed to fragments through
     * isLowMemoryDevice.
     */
    private boolean isLowMemoryDevice;

    /**
     * Created once in onCreate and reused for every request; showProgress and hideProgress check
     * isAdded so repeated calls neither show it twice nor dismiss it when absent.
     */
    private LoaderDialogFragment progressDialog;

    private BottomNavigationView navigation;
    private Toolbar toolbar;

    /**
     * Scroll states are kept here so fragments can restore them after being replaced; only the
     * list state is written to the saved-instance bundle, and the detail state is cleared whenever
     * a new article is selected.
     */
    private Parcelable recyclerViewState;
    private Parcelable detailRecyclerViewState;

    /**
     * Guid of the article whose tabs are shown. Comment callbacks compare their own article id
     * against it and drop UI updates for an article the user has since left.
     */
    private String selectedArticleUid;
    /**
     * Date window of the article list: last is the update date of the newest stored article, and
     * first defaults to fourteen days before it. Every list reload queries Realm between these
     * two.
     */
    private Date first;
    private Date last;
    private Realm realm;
    /**
     * Bottom-navigation tab currently shown, or null while the list is shown. onBackPressed and
     * onSaveInstanceState branch on it, and several actions reset it to null when they return to
     * the list.
     */
    private MenuItem currentMenuItem;
    private MenuItem detailMenuItem;
    private MenuItem photosMenuItem;
    private MenuItem mapMenuItem;
    private MenuItem flightInfoMenuItem;
    /**
     * Icon of the comments tab, drawing the comment count and a checked state. The state is set by
     * hand on every tab switch, because only the comments tab marks it checked.
     */
    private CommentDrawable commentDrawable;
    private MenuItem filterMenuItem;
    private MenuItem crashMenuItem;
    private MenuItem accidentMenuItem;
    private MenuItem incidentMenuItem;
    private MenuItem newsMenuItem;
    private MenuItem reportMenuItem;

    private SearchView searchView;
    /**
     * Last submitted search query, restored into the search view by onPrepareOptionsMenu and kept
     * across recreation; null once search is closed.
     */
    private String searchQuery;

    /**
     * Position of the selected article in the list; -1 means none, and it is reset to -1 whenever
     * the list content is replaced by filter or search results.
     */
    private int selectedPosition = -1;
    /**
     * In single-pane mode an aircraft search has to wait until the list fragment is back, so the
     * term is parked here and searchForAircraft tells onPrepareOptionsMenu to submit it once.
     */
    private String aircraft;
    private boolean searchForAircraft;

    /**
     * Raw x of the last applied drag position and the distance moved since then; used only by the
     * divider touch listener.
     */
    private float intialX;
    private float delta;

    /**
     * Layout params of the master container, shared with the divider touch listener, which changes
     * their width in place and reapplies them on every accepted move.
     */
    private ConstraintLayout.LayoutParams layoutParams;

    /**
     * Comments of the selected article as read from Realm; reloaded when the selection changes or
     * when newly fetched comments are saved.
     */
    private List<CommentRealModel> comments;

    /**
     * Replaces the shown detail tab with the fragment of the tapped item, in the slave container
     * in two-pane mode and in the master container otherwise. Only the comments tab marks the
     * comment icon checked; every other tab clears it. The flight-info case breaks out of the
     * switch, but the method still returns true, so every item is shown as selected.
     */
    private BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener
            = new BottomNavigationView.OnNavigationItemSelectedListener() {

        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {
            currentMenuItem = item;
            switch (item.getItemId()) {
                case R.id.navigation_details:
                    commentDrawable.setChecked(false);
                    goToFragment(DetailFragment.newInstance(selectedArticleUid, !isTwoPaneLayout),
                            DetailFragment.class.getSimpleName(), R.anim.fade_in, R.anim.fade_out);
                    return true;
                case R.id.navigation_photos:
                    commentDrawable.setChecked(false);
                    goToFragment(PhotosFragment.newInstance(!isTwoPaneLayout),
                            PhotosFragment.class.getSimpleName(), R.anim.fade_in, R.anim.fade_out);
                    return true;
                case R.id.navigation_map:
                    commentDrawable.setChecked(false);
                    goToFragment(MapFragment.newInstance(!isTwoPaneLayout),
                            MapFragment.class.getSimpleName(), R.anim.fade_in, R.anim.fade_out);
                    return true;
                case R.id.navigation_comments:
                    commentDrawable.setChecked(true);
                    goToFragment(CommentFragment.newInstance(true),
                            CommentFragment.class.getSimpleName(), R.anim.fade_in, R.anim.fade_out);
                    return true;
                case R.id.navigation_flight_info:
                    commentDrawable.setChecked(false);
                    goToFragment(FlightInfoFragment.newInstance(!isTwoPaneLayout),
                            FlightInfoFragment.class.getSimpleName(), R.anim.fade_in, R.anim.fade_out);
                    break;
            }
            return true;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Passing null instead of the saved bundle stops the framework from restoring the old
        // fragments. The rest of onCreate re-adds the right fragments itself from the saved
        // values.
        super.onCreate(null);
        setContentView(R.layout.activity_main);

        // This activity owns the Realm instance and shares it with fragments through getRealm. It
        // is closed in onDestroy, which is why the async callbacks check isClosed before they
        // write.
        realm = RealmUtil.getInstance().getNewRealmInstance();

        boolean isTablet = Utils.isTablet(this);
        // Phones are locked to a non-sensor orientation, so only a tablet can rotate into the
        // two-pane layout computed below.
        if (!isTablet) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
        }

        isTwoPaneLayout = isTablet && getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE;

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        isLowMemoryDevice = Utils.isLowMemoryDevice(this);
        Repository.getInstance().init(getFilesDir().getAbsolutePath(), isLowMemoryDevice);
        navigation = findViewById(R.id.navigation);
        navigation.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);
        Menu menu = navigation.getMenu();

        detailMenuItem = menu.findItem(R.id.navigation_details);
        photosMenuItem = menu.findItem(R.id.navigation_photos);
        mapMenuItem = menu.findItem(R.id.navigation_map);
        // Kept local because the comments item is needed only to attach the counting drawable and
        // to restore the comments tab.
        MenuItem commentMenuItem = menu.findItem(R.id.navigation_comments);
        flightInfoMenuItem = menu.findItem(R.id.navigation_flight_info);

        progressDialog = new LoaderDialogFragment();

        commentDrawable = new CommentDrawable(this);
        commentMenuItem.setIcon(commentDrawable);

        // On a fresh start the window ends at the newest stored article's update date and begins
        // fourteen days earlier, with the hour field set to 12 and the smaller fields zeroed. For
        // a last date on the 20th, first falls on the 6th. The result of getLastArticle is used
        // directly, so at least one article has to be stored already.
        if (savedInstanceState == null) {
            last = RealmUtil.getInstance().getLastArticle(realm).getUpdateDate();
            Calendar firstCal = Calendar.getInstance();
            firstCal.setTime(last);
            firstCal.add(Calendar.DAY_OF_MONTH, -14);
            firstCal.set(Calendar.HOUR_OF_DAY, 12);
            firstCal.set(Calendar.MINUTE, 0);
            firstCal.set(Calendar.SECOND, 0);
            firstCal.set(Calendar.MILLISECOND, 0);
            first = firstCal.getTime();
        } else {
            // On recreation the window, selection, list scroll state, position and query come from
            // the bundle. The comment list and the icon count are then reloaded from Realm for the
            // restored article.
            first = (Date) savedInstanceState.getSerializable("FIRST_DATE_STATE");
            last = (Date) savedInstanceState.getSerializable("LAST_DATE_STATE");
            recyclerViewState = savedInstanceState.getParcelable("RECYCLER_STATE");
            selectedArticleUid = savedInstanceState.getString("SELECTED_ID_STATE");
            selectedPosition = savedInstanceState.getInt("SELECTED_POSITION_STATE");
            searchQuery = savedInstanceState.getString("SEARCH_QUERY_STATE");
            //noinspection ConstantConditions
            comments = RealmUtil.getInstance().getComments(realm, selectedArticleUid);
            //noinspection ConstantConditions
            updateCommentIcon(RealmUtil.getInstance().getComments(realm, selectedArticleUid).size());
        }

        // -1 means no tab was open, because onSaveInstanceState writes this key only while
        // currentMenuItem is set.
        int currentMenuItemId = -1;

        if (savedInstanceState != null) {
            currentMenuItemId = savedInstanceState.getInt("CURRENT_MENU_ITEM_ID_STATE", -1);
        }

        // With no restored selection, the newest stored article becomes the selected one.
        if (TextUtils.isEmpty(selectedArticleUid)) {
            selectedArticleUid = RealmUtil.getInstance().getLastArticle(realm).getGuid();
        }

        ArticleRealModel articleRealModel = RealmUtil.getInstance().getArticle(realm,
                selectedArticleUid);

        // Two-pane start: fetch comments if none are stored, set up the tab bar, add the list and
        // one detail tab side by side, then wire up the resize divider.
        if (isTwoPaneLayout) {
            // Comments are fetched only when Realm has none for the article. The callback always
            // saves them, but it refreshes the icon and a resumed comment fragment only while the
            // same article is still selected.
            if (comments == null || comments.size() == 0) {
                final String articleId = selectedArticleUid;
                NetworkUtils.getComments(articleId, new AbstractCallback<RssComment>(MainActivity.this) {
                    @Override
                    protected void onResultOK(Response<RssComment> response) {
                        RssComment rss = response.body();
                        if (rss == null) {
                            return;
                        }

                        List<Comment> commentList =
                                rss.getChannelComment().getCommentList();

                        // isClosed covers a response that arrives after onDestroy has closed
                        // Realm; an empty or missing list leaves the stored comments as they are.
                        if (commentList == null || commentList.size() == 0 || realm.isClosed()) {
                            return;
                        }

                        RealmUtil.getInstance().saveComments(realm, commentList, articleId);
                        if (articleId.equalsIgnoreCase(selectedArticleUid)) {
                            //noinspection ConstantConditions
                            comments = RealmUtil.getInstance().getComments(realm, articleId);
                            updateCommentIcon(comments.size());
                            CommentFragment commentFragment = (CommentFragment)
                                    getSupportFragmentManager()
                                            .findFragmentByTag(CommentFragment.class.getSimpleName());
                            if (commentFragment != null && commentFragment.isResumed()) {
                                commentFragment.update();
                            }
                        }
                    }

                    @Override
                    protected void onFail(String errorMessage) {
                        // On failure the icon still reflects whatever comments Realm already holds
                        // for the article, so a cached count stays visible offline.
                        if (!realm.isClosed() && articleId.equalsIgnoreCase(selectedArticleUid)) {
                            comments = RealmUtil.getInstance().getComments(realm, articleId);
                            updateCommentIcon(comments.size());
                            CommentFragment commentFragment = (CommentFragment)
                                    getSupportFragmentManager()
                                            .findFragmentByTag(CommentFragment.class.getSimpleName());
                            if (commentFragment != null && commentFragment.isResumed()) {
                                commentFragment.update();
                            }
                        }
                    }
                });
            }
            // Tabs whose content is missing for this article are disabled before any tab is added.
            showBottomNavigation(articleRealModel.isHasImages(), Utils.enableMap(articleRealModel),
                    Utils.enableFlightInfo(articleRealModel));
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.master_container, AllArticleFragment.newInstance(),
                            AllArticleFragment.class.getSimpleName())
                    .commit();
            // The article shown by default beside the list is marked read straight away, because
            // no list tap triggers it.
            RealmUtil.getInstance().setArticleRead(realm, selectedArticleUid, true);

            // Restores the tab that was open. Unlike goToFragment, these adds set no tag, so
            // lookups by the class-name tag return null for them until a later replace.
            if (savedInstanceState != null && currentMenuItemId != -1) {
                switch (currentMenuItemId) {
                    case R.id.navigation_details:
                        currentMenuItem = detailMenuItem;
                        getSupportFragmentManager().beginTransaction()
                                .add(R.id.slave_container,
                                        DetailFragment.newInstance(selectedArticleUid,
                                                !isTwoPaneLayout))
                                .commit();
                        break;
                    case R.id.navigation_photos:
                        currentMenuItem = photosMenuItem;
                        getSupportFragmentManager().beginTransaction()
                                .add(R.id.slave_container,
                                        PhotosFragment.newInstance(!isTwoPaneLayout))
                                .commit();
                        break;
                    case R.id.navigation_map:
                        currentMenuItem = mapMenuItem;
                        getSupportFragmentManager().beginTransaction()
                                .add(R.id.slave_container,
                                        MapFragment.newInstance(!isTwoPaneLayout))
                                .commit();
                        break;
                    case R.id.navigation_comments:
                        currentMenuItem = commentMenuItem;
                        commentDrawable.setChecked(true);
                        getSupportFragmentManager().beginTransaction()
                                .add(R.id.slave_container, CommentFragment.newInstance(true))
                                .commit();
                        break;
                    case R.id.navigation_flight_info:
                        currentMenuItem = flightInfoMenuItem;
                        getSupportFragmentManager().beginTransaction()
                                .add(R.id.slave_container,
                                        FlightInfoFragment.newInstance(!isTwoPaneLayout))
                                .commit();
                        break;
                }
            } else {
                // No tab to restore, so the details tab is shown beside the list.
                getSupportFragmentManager().beginTransaction()
                        .add(R.id.slave_container,
                                DetailFragment.newInstance(selectedArticleUid, !isTwoPaneLayout))
                        .commit();
            }

            final FrameLayout master = findViewById(R.id.master_container);
            final View divider = findViewById(R.id.master_slave_divider);
            final View dividerButton = findViewById(R.id.divider_button);

            layoutParams = (ConstraintLayout.LayoutParams) master.getLayoutParams();

            // -10 marks that no width has been saved yet; otherwise the width from the last drag
            // is applied before the first layout.
            SharedPreferences sharedPreferences = getPreferences(Context.MODE_PRIVATE);
            int masterWidth = sharedPreferences
                    .getInt("PREFERENCES_MASTER_WIDTH", -10);

            if (masterWidth != -10) {
                layoutParams.width = masterWidth;
                master.setLayoutParams(layoutParams);
            }

            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);

            // The drag limits are a fifth and four fifths of the screen width; a 2000-pixel-wide
            // screen gives min 400 and max 1600.
            final int min = metrics.widthPixels / 5;
            final int max = min * 4;

            // While held, the divider button grows to 2.5 times its size; zoomIn shrinks it back
            // on release.
            final AnimatorSet zoomOut = new AnimatorSet();
            zoomOut.playTogether(
                    ObjectAnimator.ofFloat(dividerButton, "scaleX", 2.5f),
                    ObjectAnimator.ofFloat(dividerButton, "scaleY", 2.5f)
            );

            final AnimatorSet zoomIn = new AnimatorSet();
            zoomIn.playTogether(
                    ObjectAnimator.ofFloat(dividerButton, "scaleX", 1.0f),
                    ObjectAnimator.ofFloat(dividerButton, "scaleY", 1.0f)
            );

            dividerButton.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        // Pins the width to the real pixel width, so the later += delta starts
                        // from the actual size rather than whatever value the params held.
                        case MotionEvent.ACTION_DOWN:
                            intialX = event.getRawX();
                            layoutParams.width = master.getWidth();
                            master.setLayoutParams(layoutParams);
                            divider.setBackgroundColor(getResources()
                                    .getColor(R.color.resize_line_selected_color));
                            dividerButton.setSelected(true);
                            zoomOut.start();
                            break;
                        case MotionEvent.ACTION_MOVE:
                            // A move is refused only when the width is already below min and
                            // moving left, or above max and moving right, so one move can
                            // overshoot a limit. For example, with min 400 a width of 410 moved by
                            // -30 becomes 380, and further leftward moves are then refused.
                            // intialX advances only on accepted moves, so while blocked delta
                            // keeps measuring from the last accepted point.
                            delta = event.getRawX() - intialX;
                            if (!(layoutParams.width < min && delta < 0)
                                    && !(layoutParams.width > max && delta > 0)) {
                                layoutParams.width += delta;
                                master.setLayoutParams(layoutParams);
                                intialX = event.getRawX();
                            }
                            break;
                        case MotionEvent.ACTION_UP:
                            // Saves the final width so the next onCreate restores it.
                            SharedPreferences sharedPreferences = getPreferences(Context.MODE_PRIVATE);
                            sharedPreferences.edit()
                                    .putInt("PREFERENCES_MASTER_WIDTH",
                                            layoutParams.width)
                                    .apply();
                            dividerButton.setSelected(false);
                            divider.setBackgroundColor(getResources()
                                    .getColor(R.color.separator_color));
                            zoomIn.start();
                            break;
                        default:
                            break;
                    }

                    // Returning true consumes the whole gesture, so the move and up events keep
                    // arriving at this listener.
                    return true;
                }
            });
        } else {
            // Single pane: restores the open tab into the master container and shows the tab bar.
            // The item of the restored tab is forced enabled, since that tab was open. Without a
            // saved tab, only the list is added.
            if (savedInstanceState != null && currentMenuItemId != -1) {
                switch (currentMenuItemId) {
                    case R.id.navigation_details:
                        currentMenuItem = detailMenuItem;
                        goToFragment(DetailFragment.newInstance(selectedArticleUid,
                                !isTwoPaneLayout), DetailFragment.class.getSimpleName(),
                                R.anim.slide_in_from_right, R.anim.slide_out_to_left);
                        showBottomNavigation(articleRealModel.isHasImages(),
                                Utils.enableMap(articleRealModel), Utils.enableFlightInfo(articleRealModel));
                        break;
                    case R.id.navigation_photos:
                        currentMenuItem = photosMenuItem;
                        goToFragment(PhotosFragment.newInstance(!isTwoPaneLayout),
                                PhotosFragment.class.getSimpleName(), R.anim.slide_in_from_right,
                                R.anim.slide_out_to_left);
                        showBottomNavigation(true, Utils.enableMap(articleRealModel),
                                Utils.enableFlightInfo(articleRealModel));
                        break;
                    case R.id.navigation_map:
                        currentMenuItem = mapMenuItem;
                        goToFragment(MapFragment.newInstance(!isTwoPaneLayout),
                                MapFragment.class.getSimpleName(), R.anim.slide_in_from_right,
                                R.anim.slide_out_to_left);
                        showBottomNavigation(articleRealModel.isHasImages(), true,
                                Utils.enableFlightInfo(articleRealModel));
                        break;
                    case R.id.navigation_comments:
                        currentMenuItem = commentMenuItem;
                        commentDrawable.setChecked(true);
                        goToFragment(CommentFragment.newInstance(true),
                                CommentFragment.class.getSimpleName(), R.anim.slide_in_from_right,
                                R.anim.slide_out_to_left);
                        showBottomNavigation(articleRealModel.isHasImages(),
                                Utils.enableMap(articleRealModel), Utils.enableFlightInfo(articleRealModel));
                        break;
                    case R.id.navigation_flight_info:
                        currentMenuItem = flightInfoMenuItem;
                        goToFragment(FlightInfoFragment.newInstance(!isTwoPaneLayout),
                                FlightInfoFragment.class.getSimpleName(), R.anim.slide_in_from_right,
                                R.anim.slide_out_to_left);
                        showBottomNavigation(articleRealModel.isHasImages(),
                                Utils.enableMap(articleRealModel), true);
                        break;

                }
            } else {
                getSupportFragmentManager().beginTransaction()
                        .add(R.id.master_container, AllArticleFragment.newInstance(),
                                AllArticleFragment.class.getSimpleName())
                        .commit();
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The filter items are kept so onPrepareOptionsMenu and onOptionsItemSelected can keep
        // their checks in step with FilterManager.
        getMenuInflater().inflate(R.menu.home_menu, menu);

        filterMenuItem = menu.findItem(R.id.action_filter);
        crashMenuItem = menu.findItem(R.id.action_crash);
        accidentMenuItem = menu.findItem(R.id.action_accident);
        incidentMenuItem = menu.findItem(R.id.action_incident);
        newsMenuItem = menu.findItem(R.id.action_news);
        reportMenuItem = menu.findItem(R.id.action_report);

        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        searchView = (SearchView) menu.findItem(R.id.app_bar_search).getActionView();

        // If getSystemService returns null, the search view is used without searchable info.
        if (searchManager != null) {
            searchView.setSearchableInfo(searchManager
                    .getSearchableInfo(getComponentName()));
        }

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Queries of two characters or fewer are ignored. Longer ones are stored as a
                // recent suggestion and remembered before the search runs. Returning true marks
                // the submit as handled here.
                if (query.length() > 2) {
                    Suggest suggest = new Suggest();
                    suggest.setSuggest(query);
                    suggest.setRecent(true);
                    RealmUtil.getInstance().saveSuggest(realm, suggest);
                    searchQuery = query;
                    search(query);
                }
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Returning false leaves text changes to the view's default handling.
                return false;
            }
        });

        searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                // Closing search reloads the date-window list and shows the filter item again,
                // which was hidden while the field was open.
                updateAllArticleFragment(RealmUtil.getInstance()
                        .getArticleList(realm, first, last), false);
                filterMenuItem.setVisible(true);
                searchQuery = null;
                return false;
            }
        });

        searchView.setOnSearchClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The filter item is hidden while the search field is open, so filters and search
                // are not combined from the toolbar.
                filterMenuItem.setVisible(false);
                searchView.requestFocus();
            }
        });

        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Consumes a pending aircraft search once. Expanding the view and submitting the term goes
        // through onQueryTextSubmit, so the same length rule applies.
        if (searchForAircraft) {
            searchForAircraft = false;
            searchView.setIconified(false);
            searchView.setQuery(aircraft, true);
        }

        // The icon and checks are taken from FilterManager each time the menu is prepared, so the
        // checks always match the active filters.
        filterMenuItem.setIcon(FilterManager.getInstance().isFilterInactive()
                ? R.drawable.ic_filter_off : R.drawable.ic_filter_on);
        crashMenuItem.setChecked(FilterManager.getInstance().getCrashBoolean());
        accidentMenuItem.setChecked(FilterManager.getInstance().getAccidentBoolean());
        incidentMenuItem.setChecked(FilterManager.getInstance().getIncidentBoolean());
        newsMenuItem.setChecked(FilterManager.getInstance().getNewsBoolean());
        reportMenuItem.setChecked(FilterManager.getInstance().getReportBoolean());

        // A saved query is put back into the expanded view without resubmitting it, and only while
        // the list fragment is visible.
        if (!TextUtils.isEmpty(searchQuery)) {
            Fragment allArticleFragment = getSupportFragmentManager()
                    .findFragmentByTag(AllArticleFragment.class.getSimpleName());

            if (allArticleFragment != null && allArticleFragment.isAdded()
                    && allArticleFragment.isVisible()) {
                searchView.setIconified(false);
                searchView.setQuery(searchQuery, false);
                searchView.clearFocus();
                filterMenuItem.setVisible(false);
            }
        }

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_crash:
                // When areFourFilterActive reports true, the tap is ignored and the item keeps its
                // state. Otherwise the check is flipped, written to FilterManager, and the list is
                // reloaded for the window before the filter icon is updated. The four cases below
                // follow the same steps.
                if (FilterManager.getInstance().areFourFilterActive()) {
                    break;
                }
                item.setChecked(!item.isChecked());
                FilterManager.getInstance().setCrash(item.isChecked());
                updateAllArticleFragment(RealmUtil.getInstance().getArticleList(realm, first,
                        last), false);
                filterMenuItem.setIcon(!FilterManager.getInstance().isFilterInactive()
                        ? R.drawable.ic_filter_on : R.drawable.ic_filter_off);
                break;
            case R.id.action_accident:
                if (FilterManager.getInstance().areFourFilterActive()) {
                    break;
                }
                item.setChecked(!item.isChecked());
                FilterManager.getInstance().setAccident(item.isChecked());
                updateAllArticleFragment(RealmUtil.getInstance().getArticleList(realm, first,
                        last), false);
                filterMenuItem.setIcon(!FilterManager.getInstance().isFilterInactive()
                        ? R.drawable.ic_filter_on : R.drawable.ic_filter_off);
                break;
            case R.id.action_incident:
                if (FilterManager.getInstance().areFourFilterActive()) {
                    break;
                }
                item.setChecked(!item.isChecked());
                FilterManager.getInstance().setIncident(item.isChecked());
                updateAllArticleFragment(RealmUtil.getInstance().getArticleList(realm, first,
                        last), false);
                filterMenuItem.setIcon(!FilterManager.getInstance().isFilterInactive()
                        ? R.drawable.ic_filter_on : R.drawable.ic_filter_off);
                break;
            case R.id.action_news:
                if (FilterManager.getInstance().areFourFilterActive()) {
                    break;
                }
                item.setChecked(!item.isChecked());
                FilterManager.getInstance().setNews(item.isChecked());
                updateAllArticleFragment(RealmUtil.getInstance().getArticleList(realm, first,
                        last), false);
                filterMenuItem.setIcon(!FilterManager.getInstance().isFilterInactive()
                        ? R.drawable.ic_filter_on : R.drawable.ic_filter_off);
                break;
            case R.id.action_report:
                if (FilterManager.getInstance().areFourFilterActive()) {
                    break;
                }
                item.setChecked(!item.isChecked());
                FilterManager.getInstance().setReport(item.isChecked());
                updateAllArticleFragment(RealmUtil.getInstance().getArticleList(realm, first,
                        last), false);
                filterMenuItem.setIcon(!FilterManager.getInstance().isFilterInactive()
                        ? R.drawable.ic_filter_on : R.drawable.ic_filter_off);
                break;
            case R.id.action_reset:
                // Reset first clears the current tab. When every filter is already checked it
                // stops there, so no reload happens.
                currentMenuItem = null;
                if (crashMenuItem.isChecked()
                        && accidentMenuItem.isChecked()
                        && incidentMenuItem.isChecked()
                        && newsMenuItem.isChecked()
                        && reportMenuItem.isChecked()) {
                    break;
                }
                crashMenuItem.setChecked(true);
                accidentMenuItem.setChecked(true);
                incidentMenuItem.setChecked(true);
                newsMenuItem.setChecked(true);
                reportMenuItem.setChecked(true);

                // After the checks are set, FilterManager is reset and the list reloaded, so the
                // menu and the filter state agree.
                FilterManager.getInstance().resetFilters();
                updateAllArticleFragment(RealmUtil.getInstance().getArticleList(realm,
                        first, last), false);

                filterMenuItem.setIcon(!FilterManager.getInstance().isFilterInactive()
                        ? R.drawable.ic_filter_on : R.drawable.ic_filter_off);
                break;
            case R.id.app_bar_comment:
                // Builds an external page address from the stored guid of the selected article and
                // opens it in another app; the selected article must exist in Realm.
                String articleId = RealmUtil.getInstance().getArticle(realm,
                        selectedArticleUid).getGuid();
                Uri uri = Uri.parse("http://aviation-news.example/h?article=" + articleId);
                startActivity(new Intent(Intent.ACTION_VIEW, uri));
                break;

            case R.id.app_bar_settings:
                Intent settingIntent = new Intent(MainActivity.this, SettingsActivity.class);
                startActivity(settingIntent);
                break;
            case android.R.id.home:
                // The up arrow returns a single-pane screen to the list and clears the current
                // tab.
                goToFragment(AllArticleFragment.newInstance(),
                        AllArticleFragment.class.getSimpleName(), R.anim.slide_in_from_left, R.anim.slide_out_to_right);
                currentMenuItem = null;
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A view intent delivered to the running activity is submitted as a search query with its
        // full data string, so it follows the same length rule as typed queries.
        if (intent != null && intent.getAction() != null && intent.getAction().equals(Intent.ACTION_VIEW)) {
            String url = intent.getDataString();

            if (!TextUtils.isEmpty(url)) {
                searchView.setQuery(url, true);
            }
        }
    }

    @Override
    public boolean isTwoPaneLayout() {
        return isTwoPaneLayout;
    }

    @Override
    public void onSelectedArticle(final String articleUid, int position) {
        // In two-pane mode reselecting the shown article does nothing. In single pane the same
        // article reopens its details.
        if (isTwoPaneLayout && articleUid.equalsIgnoreCase(selectedArticleUid)) {
            return;
        }

        //noinspection ConstantConditions
        comments = RealmUtil.getInstance().getComments(realm, articleUid);

        // A newly selected article starts its detail view at the top.
        detailRecyclerViewState = null;

        commentDrawable.setNumberOfComments(comments.size());
        commentDrawable.setChecked(false);

        // The selection fields are updated before the fetches start, so their callbacks can
        // compare their own article id with the current selection.
        currentMenuItem = detailMenuItem;
        selectedPosition = position;
        selectedArticleUid = articleUid;

        // Details open from local data first. The fetch below then saves a fresh copy of the
        // article synchronously, without refreshing the fragment from here.
        goToFragment(DetailFragment.newInstance(articleUid, !isTwoPaneLayout),
                DetailFragment.class.getSimpleName(), R.anim.slide_in_from_right,
                R.anim.slide_out_to_left);

        // get Detail
        NetworkUtils.getArticle(articleUid, new AbstractCallback<Rss>(MainActivity.this) {

            @Override
            public void onResultOK(Response<Rss> response) {
                Rss rss = response.body();

                if (rss == null) {
                    return;
                }

                List<Article> articles = rss.getChannel().getArticle();

                // The save is skipped for an empty result or when Realm was closed by onDestroy
                // while the request ran.
                if (articles != null && articles.size() > 0 && realm != null && !realm.isClosed()) {
                    RealmUtil.getInstance().saveArticleListSync(realm, articles);
                }
            }

            @Override
            protected void onFail(String errorMessage) {
            }
        });

        // get comments
        NetworkUtils.getComments(articleUid, new AbstractCallback<RssComment>(MainActivity.this) {
            @Override
            protected void onResultOK(Response<RssComment> response) {
                RssComment rss = response.body();
                if (rss == null) {
                    // no comments
                    return;
                }

                List<Comment> commentList =
                        rss.getChannelComment().getCommentList();

                if (commentList == null || commentList.size() == 0 || realm.isClosed()) {
                    return;
                }

                RealmUtil.getInstance().saveComments(realm, commentList, articleUid);
                // Comments are saved for any article, but the icon and a resumed comment fragment
                // update only when the response belongs to the article that is still selected.
                if (articleUid.equalsIgnoreCase(selectedArticleUid)) {
                    //noinspection ConstantConditions
                    comments = RealmUtil.getInstance().getComments(realm, articleUid);
                    updateCommentIcon(comments.size());
                    CommentFragment commentFragment = (CommentFragment)
                            getSupportFragmentManager()
                                    .findFragmentByTag(CommentFragment.class.getSimpleName());
                    if (commentFragment != null && commentFragment.isResumed()) {
                        commentFragment.update();
                    }
                }
            }

            @Override
            protected void onFail(String errorMessage) {
            }
        });
    }


    @Override
    public void onBackPressed() {
        // Back collapses an open search first. The loop keeps calling setIconified(true) until the
        // view reports it is iconified.
        if (!searchView.isIconified()) {
            while (!searchView.isIconified()) {
                searchView.setIconified(true);
            }
        } else if (isTwoPaneLayout) {
            // In two-pane mode the list never leaves the screen, so back keeps its default
            // behaviour.
            super.onBackPressed();
        } else {
            // With no tab or the details tab open, back returns to the list when the first
            // fragment held by the manager is a DetailFragment; otherwise default back handling
            // runs.
            if (currentMenuItem == null
                    || currentMenuItem.getItemId() == R.id.navigation_details) {
                if (getSupportFragmentManager().getFragments().get(0) instanceof DetailFragment) {
                    goToFragment(AllArticleFragment.newInstance(),
                            AllArticleFragment.class.getSimpleName(), R.anim.slide_in_from_left, R.anim.slide_out_to_right);
                    currentMenuItem = null;
                } else  {
                    super.onBackPressed();
                }
            } else if (currentMenuItem.getItemId() != R.id.navigation_details) {
                commentDrawable.setChecked(false);
                goToFragment(DetailFragment.newInstance(selectedArticleUid, !isTwoPaneLayout),
                        DetailFragment.class.getSimpleName(), R.anim.fade_in, R.anim.fade_out);
                currentMenuItem = detailMenuItem;
                currentMenuItem.setChecked(true);
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Dismissal allows state loss, because onStop can run after onSaveInstanceState.
        hideProgress();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The keys match the reads in onCreate. The tab id is written only while a tab is open, so
        // an absent key reads back as -1 there.
        super.onSaveInstanceState(outState);
        outState.putParcelable("RECYCLER_STATE", recyclerViewState);
        outState.putSerializable("FIRST_DATE_STATE", first);
        outState.putSerializable("LAST_DATE_STATE", last);
        outState.putString("SELECTED_ID_STATE", selectedArticleUid);
        outState.putString("SEARCH_QUERY_STATE", searchQuery);
        outState.putInt("SELECTED_POSITION_STATE", selectedPosition);
        if (currentMenuItem != null) {
            outState.putInt("CURRENT_MENU_ITEM_ID_STATE", currentMenuItem.getItemId());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closing Realm ends all database use for this activity; pending network callbacks check
        // isClosed before they write.
        realm.close();
    }

    @Override
    public void viewFullScreen(String url) {
        Intent intent = new Intent(MainActivity.this, FullscreenActivity.class);
        // Hands the image URL to FullscreenActivity, which starts on top of this one.
        intent.putExtra("EXTRA_FULL_SCREEN_BITMAP", url);
        startActivity(intent);
    }

    @Override
    public void showBottomNavigation(boolean hasImages, boolean hasValidCoordinates, boolean hasValidFlightInfo) {
        // Items without content are disabled and details is always checked. In single pane the bar
        // slides back to its resting position, and the toolbar shows an up arrow that
        // onOptionsItemSelected handles.
        photosMenuItem.setEnabled(hasImages);
        mapMenuItem.setEnabled(hasValidCoordinates);
        flightInfoMenuItem.setEnabled(hasValidFlightInfo);
        detailMenuItem.setChecked(true);

        if (!isTwoPaneLayout) {
            ObjectAnimator animator = ObjectAnimator.ofFloat(navigation,
                    "translationY", 0);
            animator.setDuration(200);
            animator.start();
            navigation.setVisibility(View.VISIBLE);
            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            }
        }
    }

    @Override
    public void hideBottomNavigation() {
        if (!isTwoPaneLayout) {
            ObjectAnimator animator = ObjectAnimator.ofFloat(navigation,
                    "translationY", 0, navigation.getHeight());
            animator.setDuration(200);
            animator.start();
            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            }
        }
    }

    @Override
    public void setTitle(String title) {
        // In two-pane mode the toolbar title is left as it is.
        if (!isTwoPaneLayout && toolbar != null) {
            toolbar.setTitle(title);
        }
    }

    @Override
    public void updateAllArticles() {
        // Requests articles based on first. After a synchronous save, last moves to the newest
        // stored article's update date and the list is reloaded for the widened window. On failure
        // null is passed, which updateAllArticleFragment hands to the visible list only to stop
        // its spinner, so the list stays as it was.
        NetworkUtils.getAllArticleNoLast(first, new AbstractCallback<Rss>(MainActivity.this) {
            @Override
            public void onResultOK(Response<Rss> response) {
                if (realm == null || realm.isClosed()) {
                    return;
                }
                Rss rss = response.body();

                if (rss == null) {
                    return;
                }

                List<Article> articles = rss.getChannel().getArticle();

                if (articles == null || articles.size() <= 0) {
                    return;
                }

                RealmUtil.getInstance().saveArticleListSync(realm, articles);

                ArticleRealModel lastArticle = RealmUtil.getInstance().getLastArticle(realm);

                last = lastArticle.getUpdateDate();

                updateAllArticleFragment(RealmUtil.getInstance()
                        .getArticleList(realm, first, last), false);
            }

            @Override
            protected void onFail(String errorMessage) {
                updateAllArticleFragment(null, false);
            }
        });
    }

    @Override
    public Date getFirst() {
        return first;
    }

    @Override
    public void setFirst(Date first) {
        this.first = first;
    }

    @Override
    public Date getLast() {
        return last;
    }

    @Override
    public void searchForAircraftFromFlightInfo(String aircraft) {
        this.aircraft = aircraft;
        // In two-pane mode the list is always visible, so the search runs at once. In single pane
        // the list is brought back first, and onPrepareOptionsMenu submits the parked term.
        if (isTwoPaneLayout) {
            searchView.setIconified(false);
            searchView.setQuery(aircraft, true);
        } else {
            searchForAircraft = true;
            goToFragment(AllArticleFragment.newInstance(), AllArticleFragment.class.getSimpleName(),
                    R.anim.slide_in_from_left, R.anim.slide_out_to_right);
        }
        // Either path ends on the list, so no tab is current any more.
        currentMenuItem = null;
    }

    @Override
    public void showProgress() {
        if (!progressDialog.isAdded()) {
            progressDialog.show(getSupportFragmentManager(), "");
        }
    }

    @Override
    public void hideProgress() {
        if (progressDialog != null && progressDialog.isAdded()) {
            progressDialog.dismissAllowingStateLoss();
        }
    }

    @Override
    public String getArticleId() {
        return selectedArticleUid;
    }

    @Override
    public boolean isLowMemoryDevice() {
        return isLowMemoryDevice;
    }

    @Override
    public Parcelable getRecyclerViewState() {
        return recyclerViewState;
    }

    @Override
    public void setRecyclerViewState(Parcelable recyclerViewState) {
        this.recyclerViewState = recyclerViewState;
    }

    @Override
    public void onClickedArticleLink(final String articleUrl) {
        // The dialog cannot be dismissed by touching outside it. "App" loads the linked article
        // through openAnotherArticle, the neutral button hands the URL to a view intent, and
        // cancel only dismisses.
        new AlertDialog.Builder(this)
                .setMessage("Open article with: ")
                .setCancelable(false)
                .setTitle("Choose an option")
                .setPositiveButton("App", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        openAnotherArticle(articleUrl);
                    }
                })
                .setNeutralButton("browser", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(articleUrl));
                        startActivity(intent);
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    @Override
    public Realm getRealm() {
        return realm;
    }

    @Override
    public String getSearchQuery() {
        return searchQuery;
    }

    @Override
    public int getSelectedArticlePosition() {
        return selectedPosition;
    }

    @Override
    public void resetCurrentMenuItem() {
        currentMenuItem = null;
    }

    @Override
    public MenuItem getCurrentMenuItem() {
        return currentMenuItem;
    }

    @Override
    public void updateCommentIcon(int number) {
        commentDrawable.setNumberOfComments(number);
    }

    @Override
    public List<CommentRealModel> getComments() {
        return comments;
    }

    @Override
    public void setComments(List<CommentRealModel> comments) {
        this.comments = comments;
    }

    @Override
    public Parcelable getDetailRecyclerViewState() {
        return detailRecyclerViewState;
    }

    @Override
    public void setDetailRecyclerViewState(Parcelable detailRecyclerViewState) {
        this.detailRecyclerViewState = detailRecyclerViewState;
    }

    /**
     * Swaps the shown content and tags the new fragment with the given tag, so later lookups by
     * class name can find it. In single pane nothing happens when a fragment with that tag is
     * already visible, which avoids replaying the same screen. In two-pane mode the slave
     * container is always replaced.
     */
    private void goToFragment(BaseFragment newFragment, String tag, int enterAnim, int exitAnim) {
        Fragment currentFragment = getSupportFragmentManager().findFragmentByTag(tag);
        if (!isTwoPaneLayout && currentFragment != null && currentFragment.isVisible()) {
            return;
        }
        if (isTwoPaneLayout) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .setCustomAnimations(enterAnim, exitAnim)
                    .replace(R.id.slave_container, newFragment, tag)
                    .commit();
        } else {
            getSupportFragmentManager()
                    .beginTransaction()
                    .setCustomAnimations(enterAnim, exitAnim)
                    .replace(R.id.master_container, newFragment, tag)
                    .commit();
        }
    }

    private void search(final String term) {
        // Focus is taken off the field and the progress dialog shown before the request starts.
        searchView.clearFocus();
        showProgress();
        // Runs after the async save completes, so the local search includes the newly saved
        // matches; results replace the list with fromSearch set.
        Realm.Transaction.OnSuccess saveSearchSuccess = new Realm.Transaction.OnSuccess() {
            @Override
            public void onSuccess() {
                updateAllArticleFragment(RealmUtil.getInstance()
                        .searchArticleList(realm, term), true);
            }
        };

        NetworkUtils.searchForTerm(term, new AbstractCallback<Rss>(MainActivity.this) {
            @Override
            protected void onResultOK(Response<Rss> response) {
                if (realm == null || realm.isClosed()) {
                    return;
                }

                Rss rss = response.body();

                if (rss != null) {
                    List<Article> articles = rss.getChannel().getArticle();

                    if (articles == null || articles.size() == 0) {
                        AlertDialogUtil.showErrorMessage(MainActivity.this, "No Articles found");
                    } else {
                        // At most 200 results are saved; with 350 results only the first 200 reach
                        // Realm and the local search.
                        if (articles.size() > 200) {
                            RealmUtil.getInstance().saveArticleListAsync(realm,
                                    articles.subList(0, 200), saveSearchSuccess);
                        } else {
                            RealmUtil.getInstance().saveArticleListAsync(realm, articles,
                                    saveSearchSuccess);
                        }
                    }
                }

                // Progress is hidden once the save has started, not when it completes. It is also
                // hidden when the body is null and nothing changes.
                hideProgress();
            }

            @Override
            protected void onFail(String errorMessage) {
                if (realm == null || realm.isClosed()) {
                    return;
                }
                // When the request fails, the list falls back to matches already stored in Realm.
                updateAllArticleFragment(RealmUtil.getInstance()
                        .searchArticleList(realm, term), true);
                hideProgress();
            }
        });
    }

    private void updateAllArticleFragment(final List<ArticleRealModel> articles,
                                          final boolean fromSearch) {
        Fragment f = getSupportFragmentManager()
                .findFragmentByTag(AllArticleFragment.class.getSimpleName());
        // A null or empty result leaves the current list untouched rather than clearing it; a null
        // (a failed request) still reaches the visible list, only to stop its spinner.
        if (articles == null || articles.size() == 0) {
            if (articles == null && f instanceof AllArticleFragment && f.isVisible()) {
                ((AllArticleFragment) f).updateData(null, fromSearch);
            }
            return;
        }
        // The list is updated only while its fragment is visible; otherwise selection and position
        // stay unchanged.
        if (f != null && f.isVisible() && f instanceof AllArticleFragment) {
            selectedPosition = -1;
            ((AllArticleFragment) f).updateData(articles, fromSearch);
            ((AllArticleFragment) f).resetRecyclerViewPosition();
            // The first result becomes the selection. In two-pane mode it is marked read and its
            // details replace the tab beside the list.
            selectedArticleUid = articles.get(0).getGuid();
            if (isTwoPaneLayout) {
                RealmUtil.getInstance().setArticleRead(realm, selectedArticleUid, true);
                goToFragment(DetailFragment.newInstance(selectedArticleUid, !isTwoPaneLayout),
                        DetailFragment.class.getSimpleName(), R.anim.slide_in_from_left,
                        R.anim.slide_out_to_right);
            }
        }
    }

    private void openAnotherArticle(final String articleUrl) {
        try {
            // The guid is the first eight characters of the text after the first '=' in the URL.
            // For example, "...?article=abcd1234xyz" gives "abcd1234". A URL without '=', or with
            // fewer than eight characters after it, throws, and the catch prints the trace and
            // drops the request.
            final String articleUid = articleUrl.split("=")[1].substring(0, 8);
            NetworkUtils.getArticle(articleUid, new AbstractCallback<Rss>(MainActivity.this) {
                @Override
                protected void onResultOK(Response<Rss> response) {
                    if (realm == null || realm.isClosed()) {
                        return;
                    }

                    Rss rss = response.body();

                    if (rss == null) {
                        return;
                    }

                    List<Article> articles = rss.getChannel().getArticle();

                    if (articles == null || articles.size() <= 0) {
                        return;
                    }

                    RealmUtil.getInstance().saveArticleListSync(realm, articles);

                    // SecondaryActivity is started only after the article has been stored, so it
                    // can read the article from Realm by the guid passed here.
                    Intent intent = new Intent(MainActivity.this, SecondaryActivity.class);
                    intent.putExtra("EXTRA_ARTICLE_ID", articleUid);
                    startActivity(intent);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
