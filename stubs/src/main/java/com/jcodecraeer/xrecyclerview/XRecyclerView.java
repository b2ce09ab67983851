// Stand-in for XRecyclerView (com.jcodecraeer.xrecyclerview.XRecyclerView): a RecyclerView that adds header views
// and a load-more footer around its adapter's items; pulling down at the top (or refresh()) calls
// LoadingListener.onRefresh, scrolling to the last item calls onLoadMore, until refreshComplete/loadMoreComplete.
package com.jcodecraeer.xrecyclerview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.headerfooter.songhang.library.SmartRecyclerAdapter;

import java.util.ArrayList;
import java.util.List;

public class XRecyclerView extends RecyclerView {
    public interface LoadingListener {
        void onRefresh();

        void onLoadMore();
    }

    private final List<View> headerViews = new ArrayList<>();
    private final TextView refreshHeader;
    private final TextView defaultFooter;
    private View footView;
    private WrapAdapter wrapAdapter;
    private LoadingListener loadingListener;
    private boolean pullRefreshEnabled = true;
    private boolean loadingMoreEnabled = true;
    private boolean refreshing;
    private boolean loadingData;
    private boolean noMore;
    private float downY = -1;
    private final int pullDistance;

    /**
     * This stub has only the (Context, AttributeSet) constructor, unlike XRecyclerView, which also
     * has a (Context) constructor for building it in code.
     */
    public XRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pullDistance = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, getResources().getDisplayMetrics());
        refreshHeader = line(context, "正在刷新...");
        defaultFooter = line(context, "正在加载...");
        footView = defaultFooter;
    }

    private static TextView line(Context context, String text) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, context.getResources().getDisplayMetrics());
        view.setPadding(pad, pad, pad, pad);
        view.setVisibility(View.GONE);
        return view;
    }

    public void setLoadingListener(LoadingListener listener) {
        loadingListener = listener;
    }

    public void setPullRefreshEnabled(boolean enabled) {
        pullRefreshEnabled = enabled;
    }

    public void setLoadingMoreEnabled(boolean enabled) {
        loadingMoreEnabled = enabled;
        if (!enabled) {
            footView.setVisibility(View.GONE);
        }
    }

    public void addHeaderView(View view) {
        headerViews.add(view);
        if (wrapAdapter != null) {
            wrapAdapter.notifyDataSetChanged();
        }
    }

    public void setFootView(View view) {
        view.setVisibility(View.GONE);
        footView = view;
        if (wrapAdapter != null) {
            wrapAdapter.notifyDataSetChanged();
        }
    }

    /** Shows the refresh header and asks the listener for fresh data, as a pull-down would. */
    public void refresh() {
        if (pullRefreshEnabled && loadingListener != null && !refreshing) {
            refreshing = true;
            refreshHeader.setVisibility(View.VISIBLE);
            loadingListener.onRefresh();
        }
    }

    public void refreshComplete() {
        refreshing = false;
        refreshHeader.setVisibility(View.GONE);
        setNoMore(false);
    }

    public void loadMoreComplete() {
        loadingData = false;
        showFooterState();
    }

    public void setNoMore(boolean noMore) {
        loadingData = false;
        this.noMore = noMore;
        showFooterState();
    }

    private void showFooterState() {
        if (footView == defaultFooter && noMore && loadingMoreEnabled) {
            defaultFooter.setText("没有更多了");
            defaultFooter.setVisibility(View.VISIBLE);
        } else if (loadingData) {
            defaultFooter.setText("正在加载...");
            footView.setVisibility(View.VISIBLE);
        } else {
            footView.setVisibility(View.GONE);
        }
    }

    @Override
    public void setAdapter(Adapter adapter) {
        wrapAdapter = adapter == null ? null : new WrapAdapter(adapter);
        super.setAdapter(wrapAdapter);
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state != SCROLL_STATE_IDLE || loadingListener == null || loadingData || !loadingMoreEnabled
                || noMore || refreshing || wrapAdapter == null) {
            return;
        }
        LayoutManager manager = getLayoutManager();
        // A StaggeredGridLayoutManager never triggers onLoadMore in this stub, unlike
        // XRecyclerView, which also finds the last visible position for staggered grids.
        if (!(manager instanceof LinearLayoutManager)) {
            return;
        }
        int last = ((LinearLayoutManager) manager).findLastVisibleItemPosition();
        int total = wrapAdapter.getItemCount();
        if (total > headerViews.size() + 2 && last >= total - 2) {
            loadingData = true;
            showFooterState();
            loadingListener.onLoadMore();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_UP:
                if (downY >= 0 && ev.getY() - downY > pullDistance && !canScrollVertically(-1)) {
                    refresh();
                }
                downY = -1;
                break;
            case MotionEvent.ACTION_CANCEL:
                downY = -1;
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    /** Refresh header, header views, the adapter's items, then the footer (always there, shown only when loading or at the end). */
    private class WrapAdapter extends SmartRecyclerAdapter {
        WrapAdapter(Adapter adapter) {
            super(adapter);
        }

        @Override
        protected int headerCount() {
            return 1 + headerViews.size();
        }

        @Override
        protected View headerAt(int index) {
            return index == 0 ? refreshHeader : headerViews.get(index - 1);
        }

        @Override
        protected View footer() {
            return footView;
        }
    }
}
