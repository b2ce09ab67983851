/*
 * Draws a drawable divider below the items of a RecyclerView and reserves room for it.
 * getItemOffsets adds a bottom gap the height of the drawable to every item but the last, plus a
 * left inset of dividerSpacing on all items. onDraw then paints the drawable into the gaps under
 * the attached children.
 */
package com.lornevel.parentxstudy.parentlibs.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class SpaceItemDividerDecoration extends RecyclerView.ItemDecoration {
    private Drawable divider;
    private Context context;
    private int dividerSpacing;

    public SpaceItemDividerDecoration(Context context, int divider, int dividerSpacing) {
        this.context = context;
        // The int argument is a drawable resource id, resolved once here.
        this.divider = ContextCompat.getDrawable(this.context, divider);
        this.dividerSpacing = dividerSpacing;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        // onDraw paints beneath the item views; the dividers stay visible because they sit in the
        // offset gap outside each child.
        drawDividers(c, parent, state);

    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Example: with 3 items the last index is 2, so items 0 and 1 get the bottom gap and item
        // 2 gets none; with 0 items the bound is -1 and no item gets the gap.
        int position = state.getItemCount() - 1;
        if (parent.getChildAdapterPosition(view) < position) {
            outRect.set(dividerSpacing, 0, 0, divider.getIntrinsicHeight());
        } else {
            outRect.set(dividerSpacing, 0, 0, 0);
        }
    }

    private void drawDividers(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childView = parent.getChildAt(i);
            // The divider spans the child's width and starts at its bottom edge, filling the gap
            // getItemOffsets left below it.
            int left = childView.getLeft() + 0;
            int top = childView.getBottom();
            int right = childView.getRight() - 0;
            int bottom = top + divider.getIntrinsicHeight();
            // The last attached child gets empty bounds, so the draw call paints nothing under it.
            if (i < childCount - 1) {
                divider.setBounds(left, top, right, bottom);
            } else {
                divider.setBounds(0, 0, 0, 0);
            }
            divider.draw(canvas);
        }
    }
}
