/*
 * Lists the images of the current article and its sub-articles in a vertical RecyclerView. All
 * setup waits for the first global layout, so the view's measured width is known before the
 * adapter receives it. The listener removes itself on its first call, so the list is built only
 * once.
 */
package com.rendavia.androidapp.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.rendavia.androidapp.R;
import com.rendavia.androidapp.adapter.CustomItemDecorator;
import com.rendavia.androidapp.adapter.PhotosAdapter;
import com.rendavia.androidapp.realmmodel.ArticleRealModel;
import com.rendavia.androidapp.utils.RealmUtil;

import java.util.ArrayList;
import java.util.List;

public class PhotosFragment extends BaseFragment {

    public static final String TAG = "PhotosFragment";

    /**
     * Measured width of the fragment's root view in pixels, filled in during onGlobalLayout.
     */
    private int width;

    public static PhotosFragment newInstance(boolean hasOptionsMenu) {
        PhotosFragment fragment = new PhotosFragment();
        fragment.setHasOptionsMenu(hasOptionsMenu);

        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_photos, container, false);
    }

    @Override
    public void onViewCreated(@NonNull final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        activityInterface.setTitle("Photos");

        // Wait for the first layout pass so the measured width is known
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removing the listener first keeps later layout passes from rebuilding the
                // adapter and stacking extra item decorations.
                view.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                width = view.getMeasuredWidth();

                List<String> urlImages = RealmUtil.getInstance().getArticle(realm, activityInterface.getArticleId()).getUrlImagesList();
                // A new list is built so that adding sub-article images leaves the list the
                // article returned unchanged.
                List<String> workingUrlImages = new ArrayList<>(urlImages);
                List<ArticleRealModel> articles = RealmUtil.getInstance().getSubArticle(realm, activityInterface.getArticleId());
                // The main article's images come first, then each sub-article's in returned order,
                // with duplicates kept; for example, 3 main images plus two sub-articles of 2 each
                // give 7 items. A null or empty result leaves only the main images.
                if (articles != null && articles.size() > 0) {
                    for (ArticleRealModel article : articles)
                        workingUrlImages.addAll(article.getUrlImagesList());
                }

                RecyclerView recyclerView = view.findViewById(R.id.photos_recycler_view);
                recyclerView.setHasFixedSize(true);
                recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
                recyclerView.addItemDecoration(new CustomItemDecorator(view.getContext()));
                // The adapter receives the measured width along with the host interface and
                // context.
                recyclerView.setAdapter(new PhotosAdapter(workingUrlImages, activityInterface, getContext(), width));
            }
        });
    }
}
