/*
 * Renders one flat list that mixes date-header entries (AdapterArticleDate) and article entries
 * (ArticleRealModel) as two view types, chosen with instanceof. It also answers the sticky-header
 * queries of HeaderItemDecoration by scanning back from a position to the nearest header entry. In
 * two-pane mode it tracks one selected article: it clears the old row's flag and rebinds both
 * rows. A click reports the article's guid and position to OnArticleClick and then updates the
 * selection. setData must be called before any other method that reads the list, because articles
 * starts as null.
 */
package com.rendavia.androidapp.adapter;

import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.rendavia.androidapp.R;
import com.rendavia.androidapp.interfaces.OnArticleClick;
import com.rendavia.androidapp.model.AdapterArticle;
import com.rendavia.androidapp.model.AdapterArticleDate;
import com.rendavia.androidapp.realmmodel.ArticleRealModel;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Displays articles and date headers and handles clicking on an article.
 */
public class AllArticleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements HeaderItemDecoration.StickyHeaderInterface {
    private static final int TYPE_TITLE = 0;
    private static final int TYPE_CONTENT = 1;

    /**
     * Headers and articles in display order; setData replaces the reference, while addData appends
     * to that same list, so it must support addAll.
     */
    private List<AdapterArticle> articles;
    private OnArticleClick onArticleClick;
    /**
     * -1 means nothing has been selected yet; the position and the object are both kept so the old
     * row can be cleared and redrawn.
     */
    private int previousSelectedArticlePosition = -1;
    private ArticleRealModel previousSelectedArticle;
    private boolean isTwoPaneLayout;
    /**
     * Parses 14-digit occurrence strings such as "20190315143000"; dateFormatter then prints them
     * as a medium-length UK date.
     */
    private final SimpleDateFormat simpleDateFormat;
    private final DateFormat dateFormatter;

    public AllArticleAdapter(OnArticleClick onArticleClick, boolean isTwoPaneLayout) {
        this.onArticleClick = onArticleClick;
        this.isTwoPaneLayout = isTwoPaneLayout;
        simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.UK);
        dateFormatter = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.UK);
    }

    /**
     * Redraws every row; the selection fields are not reset.
     */
    public void setData(List<AdapterArticle> articles) {
        this.articles = articles;
        notifyDataSetChanged();
    }

    public void setSelectedItem(int currentSelectedArticlePosition) {
        // In single-pane mode no row is ever marked as selected.
        if (!isTwoPaneLayout) return;

        // Clears the flag on the old object and rebinds its row so that its selectedSign hides.
        if (previousSelectedArticle != null) previousSelectedArticle.isSelected = false;
        if(previousSelectedArticlePosition > -1) notifyItemChanged(previousSelectedArticlePosition);

        // -1 maps to position 1, which is the first article when position 0 is a header: for
        // [header, a, b], a gets selected. If that entry is not an article, nothing is marked, but
        // the old selection has already been cleared.
        currentSelectedArticlePosition = currentSelectedArticlePosition == -1 ? 1 : currentSelectedArticlePosition;
        if (articles.get(currentSelectedArticlePosition) instanceof ArticleRealModel) {
            ArticleRealModel articleRealModel = (ArticleRealModel) articles.get(currentSelectedArticlePosition);
            articleRealModel.isSelected = true;
            previousSelectedArticle = articleRealModel;
            previousSelectedArticlePosition = currentSelectedArticlePosition;
            notifyItemChanged(currentSelectedArticlePosition);
        }
    }

    public void addData(List<AdapterArticle> newData) {
        articles.addAll(newData);
        // The insert range starts at the old size: with 10 items and 5 new ones, positions 10 to
        // 14 are notified.
        notifyItemRangeInserted(articles.size() - newData.size(), newData.size());
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view;
        if (viewType == TYPE_TITLE) {
            view = inflater.inflate(R.layout.all_article_date_item, parent, false);
            return new TitleHolder(view);
        } else {
            view = inflater.inflate(R.layout.all_article_item, parent, false);
            return new Holder(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        switch (getItemViewType(position)) {
            case TYPE_TITLE:
                @SuppressWarnings("UnnecessaryLocalVariable") final AdapterArticleDate adapterArticleDate = (AdapterArticleDate) articles.get(position);
                TitleHolder titleHolder = (TitleHolder) holder;
                titleHolder.title.setText(adapterArticleDate.getDate());
                break;
            case TYPE_CONTENT:
                final ArticleRealModel articleRealModel = (ArticleRealModel) articles.get(position);
                Holder articleHolder = (Holder) holder;
                articleHolder.title.setText(articleRealModel.getTitle());

                try {
                    // If the string does not match the pattern, the ParseException is caught and
                    // this bind does not set the subtitle.
                    final Date occurrenceDate = simpleDateFormat.parse(articleRealModel.getOccurrence());
                    String dateResult = dateFormatter.format(occurrenceDate);
                    articleHolder.subTitle.setText(articleRealModel.getCategory() + " " + dateResult);
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                articleHolder.camera.setVisibility(articleRealModel.isHasImages() ? View.VISIBLE : View.GONE);
                articleHolder.video.setVisibility(articleRealModel.isHasVideo() ? View.VISIBLE : View.GONE);
                articleHolder.imageView.setImageResource(articleRealModel.isRead() ? R.drawable.ic_done_black_24dp : R.drawable.ic_keyboard_arrow_right_black_24dp);
                // selectedSign is only touched in two-pane mode.
                if (isTwoPaneLayout) {
                    articleHolder.selectedSign.setVisibility(articleRealModel.isSelected ? View.VISIBLE : View.INVISIBLE);
                }

                // Categories match exactly and are case-sensitive; any other value gets a white
                // background.
                switch (articleRealModel.getCategory()) {
                    case "Incident":
                        articleHolder.itemView.setBackgroundResource(R.color.incident_color);
                        break;
                    case "Accident":
                        articleHolder.itemView.setBackgroundResource(R.color.accident_color);
                        break;
                    case "Crash":
                        articleHolder.itemView.setBackgroundResource(R.color.crash_color);
                        break;
                    case "Report":
                        articleHolder.itemView.setBackgroundResource(R.color.report_color);
                        break;
                    case "News":
                        articleHolder.itemView.setBackgroundResource(R.color.news_color);
                        break;
                    default:
                        articleHolder.itemView.setBackgroundColor(Color.WHITE);
                }
                break;
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (articles.get(position) instanceof AdapterArticleDate) {
            return TYPE_TITLE;
        } else {
            return TYPE_CONTENT;
        }
    }

    @Override
    public int getItemCount() {
        return articles.size();
    }

    @Override
    public int getHeaderPositionForItem(int itemPosition) {
        // Walks back to the nearest header. For [header, a, b, header, c], item 4 gives 3 and item
        // 2 gives 0. If no header is found, or itemPosition is out of range, the result is 0.
        for (int i = itemPosition; i >= 0 && i < articles.size(); i--) {
            if (articles.get(i) instanceof AdapterArticleDate) return i;
        }
        return 0;
    }

    /**
     * headerPosition must index an AdapterArticleDate for the cast to succeed.
     */
    @Override
    public void bindHeaderData(View header, int headerPosition) {
        ((TextView)header.findViewById(R.id.all_article_date)).setText(((AdapterArticleDate)articles.get(headerPosition)).getDate());
    }

    @Override
    public boolean isHeader(int itemPosition) {
        return articles.get(itemPosition) instanceof AdapterArticleDate;
    }

    @Override
    public int getHeaderLayout(int headerPosition) {
        // The sticky header uses the same layout as the in-list date rows, so bindHeaderData finds
        // all_article_date in it.
        return R.layout.all_article_date_item;
    }

    /**
     * Article row; its click listener is set once when the holder is created and is reused across
     * binds.
     */
    class Holder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView subTitle;
        final ImageView imageView;
        final ImageView camera;
        final ImageView video;
        final View selectedSign;

        Holder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is read at click time, so it follows inserts made after the row
                    // was bound; a click before the next layout, when the row has no position yet,
                    // does nothing.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    // The cast holds because only Holder rows, which are always article entries,
                    // get this listener; the listener is told first, then the selection is
                    // updated.
                    final ArticleRealModel articleRealModel = (ArticleRealModel) articles.get(getAdapterPosition());
                    onArticleClick.onArticleClick(articleRealModel.getGuid(), getAdapterPosition());
                    setSelectedItem(getAdapterPosition());
                }
            });

            title = itemView.findViewById(R.id.all_article_title);
            subTitle = itemView.findViewById(R.id.all_article_subtitle);
            imageView = itemView.findViewById(R.id.imageView);
            camera = itemView.findViewById(R.id.all_article_camera);
            video = itemView.findViewById(R.id.all_article_video);
            selectedSign = itemView.findViewById(R.id.all_article_selected_sign);
        }
    }

    /**
     * Date-header row holding just the date text.
     */
    class TitleHolder extends RecyclerView.ViewHolder {
        final TextView title;

        TitleHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.all_article_date);
        }
    }
}
