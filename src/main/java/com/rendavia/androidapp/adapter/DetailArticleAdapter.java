/*
 * Shows a list of article sections built up through addArticle, each with a subtitle and content,
 * and shows the title only on the first row. addArticle does not notify the adapter, so items
 * added after the list is displayed show only once the caller triggers a refresh.
 */
package com.rendavia.androidapp.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rendavia.androidapp.R;
import com.rendavia.androidapp.model.DetailArticleModel;

import java.util.ArrayList;

/**
 * Displays the parts of an article; only the first item shows the title.
 */
public class DetailArticleAdapter extends RecyclerView.Adapter<DetailArticleAdapter.Holder> {
    private ArrayList<DetailArticleModel> detailArticleModels = new ArrayList<>();

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.article_item, parent, false);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        // The title is taken only from the first model. Visibility is set in both branches because
        // a recycled holder may have been row 0 before.
        if (position == 0) {
            holder.title.setVisibility(View.VISIBLE);
            holder.title.setText(detailArticleModels.get(position).getTitle());
        } else {
            holder.title.setVisibility(View.GONE);
        }
        holder.subTitle.setText(detailArticleModels.get(position).getSubTitle());
        holder.content.setText(detailArticleModels.get(position).getContent());
    }

    @Override
    public int getItemCount() {
        return detailArticleModels.size();
    }

    /**
     * Appends to the end of the list and does no notify call.
     */
    public void addArticle(DetailArticleModel detailArticleModel) {
        detailArticleModels.add(detailArticleModel);
    }

    class Holder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView subTitle;
        final TextView content;

        Holder(@NonNull View itemView) {
            super(itemView);

            title = itemView.findViewById(R.id.detail_title);
            subTitle = itemView.findViewById(R.id.detail_subtitle);
            content = itemView.findViewById(R.id.detail_content);
            // LinkMovementMethod makes link spans in the content clickable; plain text without
            // spans is not affected.
            content.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }
}
