package com.rendavia.androidapp.adapter;

import android.graphics.Canvas;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

/**
 * Draws the header of the topmost visible row over the top of the list; the next header pushes it
 * up as it scrolls into its place.
 */
public class HeaderItemDecoration extends RecyclerView.ItemDecoration {
    private final StickyHeaderInterface listener;
    private final LayoutInflater inflater;
    private View header;
    private int headerLayout;

    public HeaderItemDecoration(RecyclerView recyclerView, StickyHeaderInterface listener) {
        this.listener = listener;
        inflater = LayoutInflater.from(recyclerView.getContext());
    }

    @Override
    public void onDrawOver(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        View topChild = parent.getChildAt(0);
        if (topChild == null) return;
        int topPosition = parent.getChildAdapterPosition(topChild);
        if (topPosition == RecyclerView.NO_POSITION) return;

        int headerPosition = listener.getHeaderPositionForItem(topPosition);
        View stickyHeader = getHeader(parent, headerPosition);

        // The first header row below the top one pushes the sticky header up once it overlaps it.
        int offset = 0;
        for (int i = 1; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position != RecyclerView.NO_POSITION && listener.isHeader(position)) {
                if (child.getTop() < stickyHeader.getHeight()) offset = child.getTop() - stickyHeader.getHeight();
                break;
            }
        }

        c.save();
        c.translate(0, offset);
        stickyHeader.draw(c);
        c.restore();
    }

    /**
     * Reuses one header view while the layout stays the same, binding and measuring it to the list's
     * width on every call.
     */
    private View getHeader(RecyclerView parent, int headerPosition) {
        int layout = listener.getHeaderLayout(headerPosition);
        if (header == null || layout != headerLayout) {
            header = inflater.inflate(layout, parent, false);
            headerLayout = layout;
        }
        listener.bindHeaderData(header, headerPosition);
        header.measure(View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());
        return header;
    }

    /**
     * Implemented by the adapter to tell headers apart from rows and to fill the sticky header.
     */
    public interface StickyHeaderInterface {

        /**
         * Returns the position of the header above the given row.
         */
        int getHeaderPositionForItem(int itemPosition);

        int getHeaderLayout(int headerPosition);

        void bindHeaderData(View header, int headerPosition);

        boolean isHeader(int itemPosition);
    }
}
