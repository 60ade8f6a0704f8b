/*
 * Gives every item except the adapter's last one a bottom offset taken from a dimension resource:
 * with 4 items, positions 0 to 2 get the offset and position 3 does not.
 */
package com.rendavia.androidapp.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.rendavia.androidapp.R;

/**
 * Adds a bottom offset below every item except the last one.
 */
public class CustomItemDecorator extends RecyclerView.ItemDecoration {
    private int offset;
    private Drawable divider;

    public CustomItemDecorator(Context context) {
        // getDimensionPixelOffset converts the dimension to whole pixels, dropping the fraction.
        offset = context.getResources().getDimensionPixelOffset(R.dimen.item_divider_decorator_offset);
        divider = ContextCompat.getDrawable(context, R.drawable.divider);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (parent.getChildAdapterPosition(view) != parent.getAdapter().getItemCount() - 1) {
            outRect.bottom = offset;
        }
    }
}
