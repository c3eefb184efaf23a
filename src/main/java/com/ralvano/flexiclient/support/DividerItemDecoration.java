/*
 * Draws a divider drawable across the RecyclerView's padded width just below each attached child,
 * painting over the items after they are drawn.
 */
package com.ralvano.flexiclient.support;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.ralvano.flexiclient.R;

/**
 * Item decoration handler to create dividers on list item separators
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration
{
    // Drawable used for the divider
    private Drawable divider;
    // Constructor
    public DividerItemDecoration(Context context) {
        // The drawable is loaded once here and reused, with new bounds, for every child on each
        // draw pass.
        divider = androidx.core.content.ContextCompat.getDrawable(context, R.drawable.divider);
    }
    @Override
    public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state)
    {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();

        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);

            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

            // The strip starts below the child's bottom margin and is as tall as the drawable's
            // intrinsic height: a child bottom of 120, a margin of 4 and a height of 2 give bounds
            // 124 to 126.
            int top = child.getBottom() + params.bottomMargin;
            int bottom = top + divider.getIntrinsicHeight();

            divider.setBounds(left, top, right, bottom);
            divider.draw(canvas);
        }
    }
}
