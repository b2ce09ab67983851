/*
 * Spacing for a RecyclerView with four items per row: every item except the first in each row gets
 * left spacing, and every item from the second row on gets top spacing, so the outer left and top
 * edges have no gap.
 */
package com.lornevel.parentxstudy.parentlibs.widgets;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    private int spacing;

    public SpaceItemDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Example: position 5 gives 5 % 4 = 1 and 5 >= 4, so the item gets both left and top
        // spacing.
        if (parent.getChildAdapterPosition(view)%4 == 0) {
            outRect.left = 0;
        } else {
            outRect.left = spacing;
        }

        if (parent.getChildAdapterPosition(view) >= 4) {
            outRect.top = spacing;
        } else {
            outRect.top = 0;
        }
    }
}
