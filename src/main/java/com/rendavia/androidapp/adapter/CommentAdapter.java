/*
 * Binds each comment to a row with its title, a "By author on date" line, the body and a divider.
 * The title is hidden when it is empty, and the divider is shown on every row but the last. The
 * adapter keeps the list passed to it without copying it, so later changes to that list show only
 * after the caller notifies the adapter.
 */
package com.rendavia.androidapp.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rendavia.androidapp.R;
import com.rendavia.androidapp.realmmodel.CommentRealModel;

import java.util.List;

/**
 * Displays a list of comments.
 */
public class CommentAdapter extends RecyclerView.Adapter<CommentAdapter.CommentHolder> {
    private List<CommentRealModel> commentList;

    public CommentAdapter(List<CommentRealModel> commentList) {
        this.commentList = commentList;
    }

    @NonNull
    @Override
    public CommentHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.comment_item, parent, false);
        return new CommentHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CommentHolder holder, int position) {
        final CommentRealModel commentRealModel = commentList.get(position);
        // TextUtils.isEmpty treats both null and "" as empty; visibility is set in both branches
        // because holders are reused.
        if (TextUtils.isEmpty(commentRealModel.getTitle())) {
            holder.title.setVisibility(View.GONE);
        } else {
            holder.title.setVisibility(View.VISIBLE);
            holder.title.setText(commentRealModel.getTitle());
        }
        // String concatenation prints "null" for a missing author or date.
        holder.subTitle.setText("By " + commentRealModel.getAuthor() + " on " + commentRealModel.getPubdate());
        holder.content.setText(commentRealModel.getDescription());
        // With three comments, only rows 0 and 1 show a divider.
        if (position == commentList.size() - 1) {
            holder.divider.setVisibility(View.GONE);
        } else {
            holder.divider.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return commentList.size();
    }

    class CommentHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView subTitle;
        final TextView content;
        final View divider;

        CommentHolder(View itemView) {
            super(itemView);

            title = itemView.findViewById(R.id.comment_title);
            subTitle = itemView.findViewById(R.id.comment_sub_title);
            content = itemView.findViewById(R.id.comment_content);
            divider = itemView.findViewById(R.id.comment_divider);
        }
    }
}
