/*
 * Shows one article as a list of rendered sections, plus its sub-articles when it has any.
 * onCreate resolves the article from the guid argument, or from the activity's article id when
 * there are no arguments. onViewCreated collects the sub-articles into a stack, waits for the
 * first layout to learn the view width, then renders the article's description through
 * ContentLoaderAsync. Each onContentLoaded adds one section and starts the next load from the
 * stack, so sections render one at a time. When the activity holds a saved scroll state, the
 * adapter is attached only after the last section, so that state is restored onto the full list.
 */
package com.rendavia.androidapp.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.rendavia.androidapp.R;
import com.rendavia.androidapp.adapter.DetailArticleAdapter;
import com.rendavia.androidapp.interfaces.OnContentLoadedListener;
import com.rendavia.androidapp.model.DetailArticleModel;
import com.rendavia.androidapp.realmmodel.ArticleRealModel;
import com.rendavia.androidapp.utils.ContentLoaderAsync;
import com.rendavia.androidapp.utils.RealmUtil;
import com.rendavia.androidapp.utils.Utils;

import java.util.List;
import java.util.Stack;

public class DetailFragment extends BaseFragment implements OnContentLoadedListener {

    public static final String TAG = "DetailFragment";
    private ArticleRealModel article;
    private ContentLoadingProgressBar loader;
    private RecyclerView recyclerView;
    private DetailArticleAdapter adapter;
    private LinearLayoutManager linearLayoutManager;
    /**
     * Sections still to render. pop takes from the end, so the root entry inserted at index 0 is
     * rendered last.
     */
    private Stack<ArticleRealModel> stack;
    /**
     * Measured width of the fragment view, passed to every ContentLoaderAsync.
     */
    private int width;

    /**
     * True if the article or any of its sub-articles has images. onResume uses it to configure the
     * bottom navigation.
     */
    private boolean hasImages;

    public DetailFragment() {
        // Required empty public constructor
    }

    /**
     * The guid travels in the arguments Bundle, so it is still available if the fragment is
     * recreated.
     */
    public static DetailFragment newInstance(String guid, boolean hasOptions) {
        DetailFragment detailFragment = new DetailFragment();

        detailFragment.setHasOptionsMenu(hasOptions);

        Bundle arguments = new Bundle();
        arguments.putString("EXTRA_ARTICLE_ID", guid);
        detailFragment.setArguments(arguments);
        return detailFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // activityInterface and realm are already set here because onAttach runs before onCreate.
        activityInterface.setTitle("Article");
        Bundle arguments = getArguments();
        if (arguments != null) {
            String guid = arguments.getString("EXTRA_ARTICLE_ID");
            // A bundle with an empty guid leaves article unset. The activity's article id is used
            // only when there are no arguments at all.
            if (!TextUtils.isEmpty(guid)) {
                article = RealmUtil.getInstance().getArticle(realm, guid);
            }
        } else {
            // no arguments: use the article id held by the activity
            article = RealmUtil.getInstance().getArticle(realm, activityInterface.getArticleId());
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_detail, container, false);
    }

    @Override
    public void onViewCreated(@NonNull final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loader = view.findViewById(R.id.detail_loader);
        recyclerView = view.findViewById(R.id.detail_container);
        linearLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // save recycler view state when user scrolls
                    activityInterface.setDetailRecyclerViewState(linearLayoutManager.onSaveInstanceState());
                }
            }
        });
        this.adapter = new DetailArticleAdapter();
        // With a saved state, attaching is deferred to onContentLoaded after the last section, so
        // the restored position applies to the full list.
        if (activityInterface.getDetailRecyclerViewState() == null) {
            recyclerView.setAdapter(this.adapter);
        }

        hasImages = article.isHasImages();

        if (RealmUtil.getInstance().hasSubArticle(realm, article.getGuid())) {
            recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), LinearLayoutManager.VERTICAL));
            List<ArticleRealModel> articles = RealmUtil.getInstance().getSubArticle(realm, article.getGuid());
            stack = new Stack<>();
            for (ArticleRealModel articleRealModel : articles) {
                // Non-root entries are pushed on top. The entry whose guid equals its rootID goes
                // to the bottom, so it is popped last.
                if (!articleRealModel.getGuid().equals(articleRealModel.getRootID())) {
                    stack.push(articleRealModel);
                } else {
                    stack.add(0, articleRealModel);
                }
                if (articleRealModel.isHasImages()) {
                    hasImages = true;
                }
            }
        }

        // The width is unknown until the first layout, so rendering starts here. The listener
        // removes itself so it runs only once.
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                width = view.getMeasuredWidth();
                // getResources throws IllegalStateException when the fragment is not attached. In
                // that case the first load is dropped and nothing renders.
                try {
                    new ContentLoaderAsync(
                            getResources(),
                            width,
                            activityInterface,
                            DetailFragment.this
                    ).execute(article.getDescription());
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        // By the time this runs, article may be the last popped sub-article rather than the one
        // first opened.
        activityInterface.showBottomNavigation(hasImages, Utils.enableMap(article), Utils.enableFlightInfo(article));
    }

    @Override
    public void onContentLoaded(Spanned spanned) {
        // A result arriving after the view is gone is dropped. While paused the view stays, so the
        // sections keep loading (the next one is started only from here).
        if (getView() == null) {
            return;
        }

        if (activityInterface.getDetailRecyclerViewState() == null) {
            // no saved state to restore, content is shown as it loads
            loader.hide();
        }

        // Built from the article currently being rendered, which changes as each section is popped
        // from the stack.
        String metaData = "by " + article.getAuthor() + ", created " + article.getPcreated() + ", last updated " + article.getPubdate();
        DetailArticleModel detailArticleModel = new DetailArticleModel(
                article.getTitle(),
                metaData,
                spanned
        );
        adapter.addArticle(detailArticleModel);
        if (activityInterface.getDetailRecyclerViewState() == null) {
            // Without a saved state, each section appears in the list as soon as it is added.
            adapter.notifyItemInserted(adapter.getItemCount() - 1);
        }

        // Each finished section starts the next load, which keeps the loads sequential and in
        // stack order.
        if (stack != null && stack.size() > 0) {
            article = stack.pop();
            new ContentLoaderAsync(
                    getResources(),
                    width,
                    activityInterface,
                    DetailFragment.this
            ).execute(article.getDescription());
        } else {
            // all content loaded: attach adapter and restore the saved state
            if (activityInterface.getDetailRecyclerViewState() != null) {
                loader.hide();
                recyclerView.setAdapter(adapter);
                linearLayoutManager.onRestoreInstanceState(activityInterface.getDetailRecyclerViewState());
            }
        }
    }
}
