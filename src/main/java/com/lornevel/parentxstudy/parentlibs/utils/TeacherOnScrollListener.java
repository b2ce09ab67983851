/*
 * Each time a horizontal RecyclerView comes to rest, writes an item index and a pixel offset into
 * the shared ScrollBean for other code to read.
 */
package com.lornevel.parentxstudy.parentlibs.utils;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lornevel.parentxstudy.parentlibs.request.model.ScrollBean;

public class TeacherOnScrollListener extends RecyclerView.OnScrollListener {
    private LinearLayoutManager layoutManager;
    private ScrollBean scrollBean;
    private int itemWidth;
    private int itemRightMargin;

    public TeacherOnScrollListener(ScrollBean scrollBean, LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
        this.scrollBean = scrollBean;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            int offset = recyclerView.computeHorizontalScrollOffset();
            // Stores the first visible index plus one; when nothing is visible (a negative index)
            // the previous value is kept.
            scrollBean.scrollPosition = layoutManager.findFirstVisibleItemPosition() < 0 ? scrollBean.scrollPosition
                    : layoutManager.findFirstVisibleItemPosition() + 1;
            // Item width and right margin are measured once, from the view at the stored index,
            // and cached; if that view is not laid out, measuring retries on the next idle.
            if (itemWidth <= 0) {
                View itemView = layoutManager.findViewByPosition(scrollBean.scrollPosition);
                if (itemView != null) {
                    RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) itemView.getLayoutParams();
                    itemWidth = itemView.getWidth();
                    itemRightMargin = params.rightMargin;
                }
            }
            if (offset > 0 && itemWidth > 0) {
                // Example: width 300, margin 20, offset 750 and stored index 3 give 300 - 150 +
                // 3*20 = 210. An offset of zero leaves the old value.
                scrollBean.scrollOffset = itemWidth - offset % itemWidth + scrollBean.scrollPosition * itemRightMargin;
            }
        }
    }
}
