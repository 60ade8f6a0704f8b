/*
 * Lists the comments of the activity's current article. It starts from the activity's in-memory
 * comment list and reloads from the network on pull-to-refresh. A successful load saves the
 * comments to Realm under the article id, shows them from Realm, and pushes the new count and list
 * back to the activity. A failed load shows whatever Realm already holds for that article.
 * update() lets the activity redraw the list after changing its comments, and a no-content message
 * appears when a load or the initial list finds nothing to show.
 */
package com.rendavia.androidapp.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rendavia.androidapp.R;
import com.rendavia.androidapp.activity.MainActivity;
import com.rendavia.androidapp.adapter.CommentAdapter;
import com.rendavia.androidapp.model.Comment;
import com.rendavia.androidapp.model.RssComment;
import com.rendavia.androidapp.network.AbstractCallback;
import com.rendavia.androidapp.network.NetworkUtils;
import com.rendavia.androidapp.realmmodel.CommentRealModel;
import com.rendavia.androidapp.utils.RealmUtil;

import java.util.List;

import retrofit2.Response;

public class CommentFragment extends BaseFragment {

    public static final String TAG = "CommentFragment";
    private RecyclerView recyclerView;
    private TextView noContentMessage;
    private SwipeRefreshLayout swipeRefreshLayout;

    public CommentFragment() {
        // Required empty public constructor
    }

    /**
     * The fragment takes part in onPrepareOptionsMenu only when hasOptionsMenu is true.
     */
    public static CommentFragment newInstance(boolean hasOptionsMenu) {
        CommentFragment commentFragment = new CommentFragment();
        commentFragment.setHasOptionsMenu(hasOptionsMenu);
        return commentFragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_comment, container, false);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // The base rule runs first and may hide items 0 and 1 in single-pane layout; item 2 is
        // then shown.
        super.onPrepareOptionsMenu(menu);
        if (!(activityInterface instanceof MainActivity)) {
            return;
        }
        // make the third menu item visible
        menu.getItem(2).setVisible(true);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        activityInterface.setTitle("Comments");
        noContentMessage = view.findViewById(R.id.comment_no_content);
        recyclerView = view.findViewById(R.id.comment_recycler_view);
        swipeRefreshLayout = view.findViewById(R.id.comment_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadComments();
            }
        });

        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // With no comments only the message is shown and no adapter is set. A refresh or update()
        // attaches one later.
        if (activityInterface.getComments() == null || activityInterface.getComments().size() == 0) {
            noContentMessage.setVisibility(View.VISIBLE);
        } else {
            CommentAdapter adapter = new CommentAdapter(activityInterface.getComments());
            recyclerView.setAdapter(adapter);
        }
    }

    /**
     * Hides the message when comments exist but never shows it again. The activity's list is
     * handed to a new adapter as is, even when it is null or empty.
     */
    public void update() {
        if (activityInterface.getComments() != null && activityInterface.getComments().size() > 0) {
            noContentMessage.setVisibility(View.GONE);
        }
        CommentAdapter adapter = new CommentAdapter(activityInterface.getComments());
        recyclerView.setAdapter(adapter);
    }

    private void loadComments() {
        NetworkUtils.getComments(
                activityInterface.getArticleId(),
                new AbstractCallback<RssComment>(getContext()) {
                    @Override
                    protected void onResultOK(Response<RssComment> response) {
                        // Realm is closed once the activity is destroyed (e.g. rotated meanwhile).
                        if (realm.isClosed()) {
                            return;
                        }
                        // Stopped before the body is checked, so the spinner ends even when the
                        // response has no body.
                        swipeRefreshLayout.setRefreshing(false);
                        RssComment rssComment = response.body();
                        if (rssComment != null) {
                            List<Comment> comments = rssComment.getChannelComment().getCommentList();
                            if (comments == null || comments.size() == 0) {
                                // no comments for this article
                                noContentMessage.setVisibility(View.VISIBLE);
                            } else {
                                noContentMessage.setVisibility(View.GONE);
                                // Comments are saved before reading, so the adapter, the icon
                                // count and the activity's list are all read back from Realm for
                                // this article id rather than taken from the response.
                                RealmUtil.getInstance().saveComments(realm, comments, activityInterface.getArticleId());
                                CommentAdapter adapter = new CommentAdapter(RealmUtil.getInstance()
                                        .getComments(realm, activityInterface.getArticleId()));
                                recyclerView.setAdapter(adapter);

                                // update comment icon with the comment count
                                activityInterface.updateCommentIcon(
                                        RealmUtil.getInstance().getComments(
                                                realm,
                                                activityInterface.getArticleId()
                                        ).size()
                                );

                                // update Activity comments
                                activityInterface.setComments(RealmUtil.getInstance()
                                        .getComments(realm, activityInterface.getArticleId()));

                            }
                        }
                    }

                    @Override
                    protected void onFail(String message) {
                        // When the request fails, the comments already stored for this article are
                        // shown instead.
                        if (realm.isClosed()) {
                            return;
                        }
                        swipeRefreshLayout.setRefreshing(false);
                        List<CommentRealModel> comments = RealmUtil.getInstance()
                                .getComments(realm, activityInterface.getArticleId());
                        if (comments == null || comments.size() == 0) {
                            noContentMessage.setVisibility(View.VISIBLE);
                        } else {
                            CommentAdapter adapter = new CommentAdapter(comments);
                            recyclerView.setAdapter(adapter);
                        }
                    }
                }
        );
    }

}
