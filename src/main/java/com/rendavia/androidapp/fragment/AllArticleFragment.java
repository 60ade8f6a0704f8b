/*
 * Shows stored articles grouped under date headers, either for the activity's first-to-last date
 * window or for its search query, and pages back in seven-day steps when the user scrolls to the
 * end. onViewCreated fills the list through updateData, and onResume points calendar at the
 * activity's first date. Each loadMore moves calendar back one week, fetches that week from the
 * network, saves it to Realm and appends the Realm rows; on failure it appends what Realm already
 * holds for that week. getAdapterArticle turns Realm rows into the adapter's mixed list of headers
 * and articles. onPause hands the scroll state and the earliest requested date back to the
 * activity, so the list can be rebuilt later.
 */
package com.rendavia.androidapp.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.rendavia.androidapp.R;
import com.rendavia.androidapp.adapter.AllArticleAdapter;
import com.rendavia.androidapp.adapter.HeaderItemDecoration;
import com.rendavia.androidapp.interfaces.OnArticleClick;
import com.rendavia.androidapp.model.AdapterArticle;
import com.rendavia.androidapp.model.AdapterArticleDate;
import com.rendavia.androidapp.model.Article;
import com.rendavia.androidapp.model.Rss;
import com.rendavia.androidapp.network.AbstractCallback;
import com.rendavia.androidapp.network.NetworkUtils;
import com.rendavia.androidapp.realmmodel.ArticleRealModel;
import com.rendavia.androidapp.utils.FilterManager;
import com.rendavia.androidapp.utils.RealmUtil;

import io.realm.RealmResults;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import retrofit2.Response;

public class AllArticleFragment extends BaseFragment implements OnArticleClick {

    public static final String TAG = "AllArticleFragment";

    private SwipeRefreshLayout swipeRefreshLayout;
    private AllArticleAdapter adapter;
    private RecyclerView recyclerView;
    private LinearLayoutManager linearLayoutManager;
    /**
     * Paging cursor. It is set from the activity's first date in onResume and moved back seven
     * days by each loadMore, so its time is the end of the next page's range.
     */
    private Calendar calendar;
    /**
     * Stops loadMore from starting a second request while one is in flight. loadMore sets it,
     * either callback clears it, and onResume resets it.
     */
    private boolean isLoading;
    /**
     * Start of the most recently requested week. It stays null until loadMore runs, so onPause
     * only passes it to the activity after at least one page was requested.
     */
    private Date first;
    private SimpleDateFormat dateParser;
    private DateFormat dateFormatter;
    /**
     * True while the list shows search results. It blocks paging and skips the filter in
     * getAdapterArticle.
     */
    private boolean search;

    public AllArticleFragment() {
        // Required empty public constructor
    }

    public static AllArticleFragment newInstance() {
        return new AllArticleFragment();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_all_article, container, false);
    }

    @Override
    public void onViewCreated(@NonNull final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        activityInterface.setTitle("All Articles");
        swipeRefreshLayout = view.findViewById(R.id.all_article_refresh_layout);
        recyclerView = view.findViewById(R.id.all_article_recycler_view);
        linearLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new AllArticleAdapter(this, activityInterface.isTwoPaneLayout());
        recyclerView.addItemDecoration(new HeaderItemDecoration(recyclerView, adapter));
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    activityInterface.resetCurrentMenuItem();
                    // True only when the final adapter item is fully visible. For example, 20
                    // items with last fully visible position 19 gives 20 == 19 + 1.
                    if (recyclerView.getAdapter().getItemCount() == linearLayoutManager.findLastCompletelyVisibleItemPosition() + 1) {
                        // No paging for search results or while a filter is active, since the
                        // appended weeks would not match what is shown.
                        if (!search && FilterManager.getInstance().isFilterInactive()) {
                            loadMore();
                        }
                    }
                }
            }
        });
        // The parser reads month names with the UK locale. The pattern has no zone field, which is
        // why getAdapterArticle strips "GMT" before parsing.
        dateParser = new SimpleDateFormat("dd MMM yyyy HH:mm:ss", Locale.UK);
        dateFormatter = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.UK);
        // An empty query shows the activity's date window. Otherwise search results are shown, and
        // updateData then also turns off pull-to-refresh.
        if (TextUtils.isEmpty(activityInterface.getSearchQuery())) {
            List<ArticleRealModel> articles = RealmUtil.getInstance()
                    .getArticleList(realm, activityInterface.getFirst(), activityInterface.getLast());
            updateData(articles, false);
        } else {
            updateData(RealmUtil.getInstance().searchArticleList(realm, activityInterface.getSearchQuery()), true);
        }
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Offline, no refresh will run, so the spinner is stopped at once. Online, the
                // activity performs the refresh.
                if (NetworkUtils.isConnected(view.getContext())) {
                    activityInterface.updateAllArticles();

                    // reset recycler view state
                    activityInterface.setRecyclerViewState(null);
                } else {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // A new calendar on each resume makes paging continue from the activity's first date,
        // which onPause updated from the last requested week.
        calendar = Calendar.getInstance();
        calendar.setTime(activityInterface.getFirst());
        activityInterface.hideBottomNavigation();
        isLoading = false;
    }

    @Override
    public void onPause() {
        super.onPause();
        // save recycler view state
        activityInterface.setRecyclerViewState(linearLayoutManager.onSaveInstanceState());

        if (first != null) {
            activityInterface.setFirst(first);
        }
    }

    @Override
    public void onArticleClick(String guid, int position) {
        RealmUtil.getInstance().setArticleRead(realm, guid, true);
        activityInterface.onSelectedArticle(guid, position);
    }

    /**
     * Requests the week before the cursor. If calendar holds day D, then last is D and first
     * becomes D minus 7. The cursor stays at D minus 7, so the next call covers D minus 14 to D
     * minus 7.
     */
    private void loadMore() {
        if (isLoading) {
            return;
        }
        isLoading = true;
        activityInterface.showProgress();
        final Date last = calendar.getTime();
        // The cursor moves before the request is made, so whether it succeeds or fails, the next
        // scroll asks for the week before this one.
        calendar.add(Calendar.DAY_OF_MONTH, -7);
        first = calendar.getTime();
        NetworkUtils.getAllArticle(
                first,
                last,
                new AbstractCallback<Rss>(getContext()) {

                    @Override
                    protected void onResultOK(Response<Rss> response) {
                        // Realm is closed once the activity is destroyed (e.g. rotated meanwhile).
                        if (realm.isClosed()) {
                            return;
                        }
                        activityInterface.hideProgress();
                        swipeRefreshLayout.setRefreshing(false);
                        Rss rss = response.body();
                        if (rss != null) {
                            List<Article> articles = rss.getChannel().getArticle();
                            if (articles != null && articles.size() > 0) {
                                // Articles are saved synchronously so that the Realm query for
                                // first..last right after sees them. The adapter gets Realm rows,
                                // not the network objects.
                                RealmUtil.getInstance().saveArticleListSync(realm, articles);
                                adapter.addData(getAdapterArticle(RealmUtil.getInstance().getArticleList(realm, first, last)));
                                // Scrolls two positions past the last fully visible row to bring
                                // the newly appended rows into view.
                                recyclerView.smoothScrollToPosition(linearLayoutManager.findLastCompletelyVisibleItemPosition() + 2);
                            }
                        }
                        // Reached only when Realm is open. The early return above leaves isLoading
                        // set until the next onResume.
                        isLoading = false;
                    }

                    @Override
                    protected void onFail(String message) {
                        if (realm.isClosed()) {
                            return;
                        }
                        activityInterface.hideProgress();
                        // fall back to data already stored in the database
                        List<ArticleRealModel> articles = RealmUtil.getInstance().getArticleList(realm, first, last);
                        if (articles != null && articles.size() > 0) {
                            adapter.addData(getAdapterArticle(articles));
                            recyclerView.smoothScrollToPosition(linearLayoutManager.findLastCompletelyVisibleItemPosition() + 2);
                        }
                        isLoading = false;
                    }
                });
    }

    /**
     * Replaces the whole list. With null articles it still records the search flag and updates the
     * refresh widget, but leaves the adapter as it was.
     */
    public void updateData(List<ArticleRealModel> articles, boolean isSearch) {
        search = isSearch;
        swipeRefreshLayout.setRefreshing(false);
        // Pull-to-refresh is turned off while search results are shown.
        swipeRefreshLayout.setEnabled(!isSearch);
        if (articles == null) {
            return;
        }
        adapter.setData(getAdapterArticle(articles));

        // set selected row
        adapter.setSelectedItem(activityInterface.getSelectedArticlePosition());

        // restore saved recycler view state
        linearLayoutManager.onRestoreInstanceState(activityInterface.getRecyclerViewState());

        // try to scroll to position if the row is not visible
        if (activityInterface.getSelectedArticlePosition() > -1 && activityInterface.isTwoPaneLayout()) {
            // In two-pane layout with a selected row, this waits for the next layout pass. If the
            // selected position lies below the last fully visible row, the list jumps to it. The
            // listener removes itself so it runs only once.
            if (activityInterface.getCurrentMenuItem() != null) {
                recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(
                        new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                int lastVisiblePosition = linearLayoutManager.findLastCompletelyVisibleItemPosition();
                                if (activityInterface.getSelectedArticlePosition() > lastVisiblePosition) {
                                    linearLayoutManager.scrollToPosition(activityInterface.getSelectedArticlePosition());
                                }
                            }
                        }
                );
            }
        }
    }

    public void resetRecyclerViewPosition() {
        recyclerView.scrollToPosition(0);
    }

    /**
     * Builds the flat adapter list. Each article is preceded by its formatted date header, unless
     * a header equal to it is already in the list. Headers are only checked for presence, not
     * moved, so grouping depends on the order of the incoming rows.
     */
    private List<AdapterArticle> getAdapterArticle(List<ArticleRealModel> articles) {
        List<AdapterArticle> data = new ArrayList<>();
        if (!search) {
            // Outside search the rows go through the filter. The cast requires the incoming list
            // to be a RealmResults.
            articles = RealmUtil.getInstance().getFilteredSubArticle((RealmResults) articles);
        }
        for (ArticleRealModel article : articles) {
            try {
                // An article whose pubdate is missing or cannot be parsed is skipped entirely,
                // header included, and the rest are still listed.
                Date date = dateParser.parse(article.getPubdate().replace("GMT", ""));
                String formattedDate = dateFormatter.format(date);
                AdapterArticleDate adapterArticleDate = new AdapterArticleDate(formattedDate);
                if (!data.contains(adapterArticleDate)) {
                    data.add(adapterArticleDate);
                }
                data.add(article);
            } catch (ParseException | NullPointerException e) {
                e.printStackTrace();
            }
        }
        return data;
    }
}
