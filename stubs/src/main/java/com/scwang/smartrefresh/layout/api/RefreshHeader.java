// Stand-in for SmartRefreshLayout 1.1 (com.scwang.smartrefresh.layout.api.RefreshHeader): the view shown above the content while refreshing.
package com.scwang.smartrefresh.layout.api;

import android.view.View;

public interface RefreshHeader {
    View getView();

    /** The layout started refreshing. */
    void onStartAnimator(RefreshLayout layout, int height, int maxDragHeight);

    /** The layout finished refreshing; returns how long (ms) the header stays shown afterwards. */
    int onFinish(RefreshLayout layout, boolean success);
}
