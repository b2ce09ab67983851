/*
 * Gives every RecyclerView item the same fixed gap on its left and bottom edges, leaving top and
 * right at whatever the outRect already holds.
 */
package com.lornevel.library.adapter;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * RecyclerView 条目的间隔
 */

public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    private int bottomSpace;
    // 左边的间隔大小
    private int leftSpace;

    /**
     * With no arguments both gaps stay 0, so items get no extra space.
     */
    public SpaceItemDecoration() {
    }

    public SpaceItemDecoration(int leftSpace, int bottomSpace) {
        this.leftSpace = leftSpace;
        this.bottomSpace = bottomSpace;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Offsets are raw pixels, so callers convert from dp themselves.
        outRect.left = leftSpace;
        outRect.bottom = bottomSpace;
    }
}
