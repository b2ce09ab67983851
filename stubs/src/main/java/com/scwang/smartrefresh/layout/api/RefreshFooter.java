// Stand-in for SmartRefreshLayout 1.1 (com.scwang.smartrefresh.layout.api.RefreshFooter): the view shown below the content while loading more.
package com.scwang.smartrefresh.layout.api;

import android.view.View;

public interface RefreshFooter {
    View getView();

    /** The layout started loading more. */
    void onStartAnimator(RefreshLayout layout, int height, int maxDragHeight);

    /** The layout finished loading; returns how long (ms) the footer stays shown afterwards. */
    int onFinish(RefreshLayout layout, boolean success);

    /** Whether the list has no more data; returns true if the footer shows that state. */
    boolean setNoMoreData(boolean noMoreData);
}
