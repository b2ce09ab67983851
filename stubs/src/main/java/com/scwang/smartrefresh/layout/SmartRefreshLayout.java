// Stand-in for SmartRefreshLayout 1.1 (com.scwang.smartrefresh.layout.SmartRefreshLayout): wraps one content view,
// pulling it down past the header height refreshes and pulling it up at its end (or scrolling a RecyclerView to
// its end) loads more; the listeners are called and the header/footer shown until finishRefresh/finishLoadMore.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnMultiPurposeListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

public class SmartRefreshLayout extends LinearLayout implements RefreshLayout {
    private static final int IDLE = 0, REFRESHING = 1, LOADING = 2;

    private RefreshHeader header;
    private RefreshFooter footer;
    private View content;
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private OnMultiPurposeListener multiPurposeListener;
    private boolean enableRefresh = true;
    private boolean enableLoadMore = true;
    private boolean enableAutoLoadMore = true;
    private boolean noMoreData;
    private int state = IDLE;
    private boolean scrollWatched;

    private final int touchSlop;
    private final int triggerDistance;
    private float downY;
    private boolean dragging;
    private int dragDirection;

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        triggerDistance = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, getResources().getDisplayMetrics());
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        View[] children = new View[getChildCount()];
        for (int i = 0; i < children.length; i++) {
            children[i] = getChildAt(i);
        }
        removeAllViews();
        for (View child : children) {
            if (child instanceof RefreshHeader && header == null) {
                header = (RefreshHeader) child;
            } else if (child instanceof RefreshFooter && footer == null) {
                footer = (RefreshFooter) child;
            } else if (content == null) {
                content = child;
            }
        }
        arrange();
    }

    /** Lays out header, content and footer top to bottom; header and footer show only while busy. */
    private void arrange() {
        if (header == null) {
            header = new ClassicsHeader(getContext());
        }
        if (footer == null) {
            footer = new ClassicsFooter(getContext());
        }
        removeAllViews();
        addView(header.getView(), new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        header.getView().setVisibility(state == REFRESHING ? View.VISIBLE : View.GONE);
        if (content != null) {
            addView(content, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
            if (content instanceof RecyclerView && !scrollWatched) {
                scrollWatched = true;
                ((RecyclerView) content).addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        if (dy > 0 && enableAutoLoadMore && !recyclerView.canScrollVertically(1)) {
                            startLoadMore();
                        }
                    }
                });
            }
        }
        addView(footer.getView(), new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        footer.getView().setVisibility(state == LOADING || (noMoreData && enableLoadMore) ? View.VISIBLE : View.GONE);
    }

    @Override
    public RefreshLayout setRefreshHeader(RefreshHeader header) {
        this.header = header;
        arrange();
        return this;
    }

    @Override
    public RefreshLayout setRefreshFooter(RefreshFooter footer) {
        this.footer = footer;
        footer.setNoMoreData(noMoreData);
        arrange();
        return this;
    }

    @Override
    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
        return this;
    }

    @Override
    public RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
        return this;
    }

    @Override
    public RefreshLayout setOnRefreshLoadMoreListener(OnRefreshLoadMoreListener listener) {
        refreshListener = listener;
        loadMoreListener = listener;
        return this;
    }

    public RefreshLayout setOnMultiPurposeListener(OnMultiPurposeListener listener) {
        multiPurposeListener = listener;
        return this;
    }

    public RefreshLayout setEnableRefresh(boolean enabled) {
        enableRefresh = enabled;
        return this;
    }

    @Override
    public RefreshLayout setEnableLoadMore(boolean enabled) {
        enableLoadMore = enabled;
        if (footer != null) {
            footer.getView().setVisibility(state == LOADING || (noMoreData && enableLoadMore) ? View.VISIBLE : View.GONE);
        }
        return this;
    }

    @Override
    public RefreshLayout setEnableAutoLoadMore(boolean enabled) {
        enableAutoLoadMore = enabled;
        return this;
    }

    public RefreshLayout setNoMoreData(boolean noMoreData) {
        this.noMoreData = noMoreData;
        if (footer == null) {
            arrange();
        }
        footer.setNoMoreData(noMoreData);
        footer.getView().setVisibility(state == LOADING || (noMoreData && enableLoadMore) ? View.VISIBLE : View.GONE);
        return this;
    }

    @Override
    public RefreshLayout finishRefresh() {
        return finishRefresh(true);
    }

    public RefreshLayout finishRefresh(boolean success) {
        if (state == REFRESHING) {
            state = IDLE;
            int delay = header.onFinish(this, success);
            final View view = header.getView();
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (state != REFRESHING) {
                        view.setVisibility(View.GONE);
                    }
                }
            }, Math.max(delay, 0));
        }
        return this;
    }

    @Override
    public RefreshLayout finishLoadMore() {
        return finishLoadMore(true);
    }

    public RefreshLayout finishLoadMore(boolean success) {
        if (state == LOADING) {
            state = IDLE;
            int delay = footer.onFinish(this, success);
            final View view = footer.getView();
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (state != LOADING && !noMoreData) {
                        view.setVisibility(View.GONE);
                    }
                }
            }, Math.max(delay, 0));
        }
        return this;
    }

    public RefreshLayout finishLoadMoreWithNoMoreData() {
        finishLoadMore(true);
        return setNoMoreData(true);
    }

    @Override
    public boolean autoRefresh() {
        return autoRefresh(0);
    }

    /**
     * Here the header is only made visible after the delay. SmartRefreshLayout animates the header
     * open before it calls onRefresh.
     */
    public boolean autoRefresh(int delayed) {
        if (state != IDLE || !enableRefresh) {
            return false;
        }
        Runnable start = new Runnable() {
            @Override
            public void run() {
                startRefresh();
            }
        };
        if (delayed > 0) {
            postDelayed(start, delayed);
        } else {
            post(start);
        }
        return true;
    }

    private void startRefresh() {
        if (state != IDLE || !enableRefresh) {
            return;
        }
        if (header == null) {
            arrange();
        }
        state = REFRESHING;
        header.getView().setVisibility(View.VISIBLE);
        header.onStartAnimator(this, header.getView().getHeight(), triggerDistance);
        if (refreshListener != null) {
            refreshListener.onRefresh(this);
        }
    }

    private void startLoadMore() {
        if (state != IDLE || !enableLoadMore || noMoreData) {
            return;
        }
        if (footer == null) {
            arrange();
        }
        state = LOADING;
        footer.getView().setVisibility(View.VISIBLE);
        footer.onStartAnimator(this, footer.getView().getHeight(), triggerDistance);
        if (loadMoreListener != null) {
            loadMoreListener.onLoadMore(this);
        }
    }

    /**
     * This stub only decides whether a pull has started, and the content never moves with the
     * finger. SmartRefreshLayout scrolls the header, content and footer by the drag offset,
     * damped, and springs them back on release.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            dragging = false;
            dragDirection = 0;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && state == IDLE && !dragging) {
            float dy = ev.getY() - downY;
            if (dy > touchSlop && enableRefresh && (content == null || !content.canScrollVertically(-1))) {
                dragging = true;
                dragDirection = 1;
            } else if (dy < -touchSlop && enableLoadMore && !noMoreData && (content == null || !content.canScrollVertically(1))) {
                dragging = true;
                dragDirection = -1;
            }
        }
        return dragging || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!dragging) {
            return super.onTouchEvent(ev);
        }
        int offset = (int) Math.abs(ev.getY() - downY);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (dragDirection > 0 && multiPurposeListener != null) {
                    multiPurposeListener.onHeaderMoving(header, true, offset / (float) triggerDistance, offset, triggerDistance, triggerDistance * 2);
                }
                return true;
            case MotionEvent.ACTION_UP:
                dragging = false;
                // On release this stub reports an offset of 0 at once. SmartRefreshLayout keeps
                // calling onHeaderMoving with changing offsets while the header animates back, or
                // to its refresh height.
                if (dragDirection > 0 && multiPurposeListener != null) {
                    multiPurposeListener.onHeaderMoving(header, false, 0f, 0, triggerDistance, triggerDistance * 2);
                }
                if (offset >= triggerDistance) {
                    if (dragDirection > 0) {
                        startRefresh();
                    } else {
                        startLoadMore();
                    }
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                return true;
            default:
                return true;
        }
    }
}
