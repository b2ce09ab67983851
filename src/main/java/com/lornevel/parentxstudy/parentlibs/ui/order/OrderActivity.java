/*
 * Lists the user's orders for one status filter page by page and counts down unpaid orders once a
 * second. Each resume calls autoRefresh, which runs onRefresh to reset to page one and call
 * getData. bindOrderList then replaces or extends the adapter's list, enables load-more only while
 * more pages exist, and restarts the timer. Each tick passes the elapsed-second counter to the
 * adapter and redraws the visible unpaid rows. Row taps open the order detail, and the logistics
 * button opens LogisticsDetailActivity.
 */
package com.lornevel.parentxstudy.parentlibs.ui.order;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.View;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.lornevel.library.http.HttpCallback;
import com.lornevel.parentxstudy.parentlibs.R;
import com.lornevel.parentxstudy.parentlibs.base.ParentActivity;
import com.lornevel.parentxstudy.parentlibs.request.model.OrderListBean;
import com.lornevel.parentxstudy.parentlibs.utils.UserInfo;

/**
 * 我的订单
 */

public class OrderActivity extends ParentActivity implements OnRefreshLoadMoreListener {
    SmartRefreshLayout refreshLayout;
    RecyclerView mRecyclerView;
    OrderAdapter adapter;
    View emptyView;
    /**
     * Next page to request. onRefresh resets it to 1, and it advances only after a successful
     * bind, so a failed load retries the same page.
     */
    int pageIndex = 1;
    /**
     * Status filter from the order_status extra, default 0. Only values 0 to 3 get a header title.
     */
    private int status = 0;
    private CountDownTimer countDownTimer;
    LinearLayoutManager layoutManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order);
        status = getIntent().getIntExtra("order_status", 0);
        initHeaderByStatus(status);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshlayout);
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler);
        ClassicsHeader refreshHeader = new ClassicsHeader(this);
        refreshLayout.setRefreshHeader(refreshHeader);
        ClassicsFooter footerLayout = new ClassicsFooter(this);
        refreshLayout.setRefreshFooter(footerLayout);
        refreshLayout.setOnRefreshLoadMoreListener(this);
        // Load-more stays off until a response reports hasMore == 1.
        refreshLayout.setEnableLoadMore(false);
        adapter = new OrderAdapter(this);
        adapter.setOnOrderActionListener(new OrderAdapter.OnOrderActionListener() {
            @Override
            public void onItemClick(OrderListBean.ListBean listBean) {
                OrderDetailActivity.start(OrderActivity.this, listBean.orderNo);
            }

            @Override
            public void onLogisticsClick(String orderNo) {
                LogisticsDetailActivity.start(OrderActivity.this, orderNo);
            }
        });
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(adapter);
        ((SimpleItemAnimator) mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        emptyView = findViewById(R.id.tv_empty);
    }

    private void initHeaderByStatus(int status) {
        switch (status) {
            case 0:
                initHeader("全部订单");
                break;
            case 1:
                initHeader("待付款订单");
                break;
            case 2:
                initHeader("已付款订单");
                break;
            case 3:
                initHeader("已失效订单");
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // autoRefresh runs onRefresh, so every return to the screen reloads page one.
        refreshLayout.autoRefresh();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The timer stops while the screen is paused, and stopping also resets the tick counter to
        // 1.
        stopCountdown();
    }

    @Override
    protected void onDestroy() {
        stopCountdown();
        super.onDestroy();
    }

    private void getData() {
        // With no logged-in user, no request is sent.
        if (UserInfo.getInstance().getUserInfo() == null) {
            return;
        }
        getApiHelper().fetchOrderList(UserInfo.getInstance().getUserInfo().userId, pageIndex, status, new HttpCallback<OrderListBean>() {
            @Override
            public void onSuccess(OrderListBean data) {
                bindOrderList(data);
            }

            @Override
            public void onFailure(String message) {
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                showToast(message);
            }
        });
    }

    public void bindOrderList(OrderListBean data) {
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
        refreshLayout.setEnableLoadMore(data.hasMore == 1);
        if (pageIndex == 1) {
            adapter.setData(data.list);
        } else {
            // The count starts again below, so the time already passed comes off the rows listed.
            for (int i = 0; i < adapter.getItemCount(); i++) {
                // Example: after 61 ticks the adapter's elapsed value is 61, so a row holding 900
                // shows 839. Subtracting 60 turns 900 into 840, and the restarted timer's first
                // tick sets elapsed to 1, so the row still shows 839. The new page's rows are
                // added after this loop and keep their values as received.
                adapter.getItem(i).countdownSeconds -= adapter.elapsedSeconds - 1;
            }
            adapter.addData(data.list);
        }
        startCountdown();
        if (adapter.getItemCount() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
        // After page one binds, the next load-more requests page 2.
        pageIndex++;
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        getData();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        pageIndex = 1;
        getData();
    }

    /**
     * Next elapsed value to pass to the adapter. The first tick after a start sends 1, the next
     * sends 2, and so on.
     */
    int elapsedSeconds = 1;

    private void startCountdown() {
        stopCountdown();
        // Runs for at most 30 minutes, which is 1800 one-second ticks. After that, onFinish
        // redraws once more and stops the timer, so the remaining times no longer fall.
        countDownTimer = new CountDownTimer(30 * 60 * 1000, 1000) {
            @Override
            public void onTick(long l) {
                adapter.setElapsedSeconds(elapsedSeconds++);
                refreshVisibleCountdownItems();
            }

            @Override
            public void onFinish() {
                refreshVisibleCountdownItems();
                stopCountdown();
            }
        };
        countDownTimer.start();
    }

    /**
     * elapsedSeconds is reset only when a timer exists. Before the first start it keeps its
     * initial value of 1.
     */
    private void stopCountdown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            elapsedSeconds = 1;
        }
    }

    /**
     * Only rows with status 1 that lie between the first and last visible positions are redrawn.
     * Off-screen rows pick up the current elapsed value when they are next bound.
     */
    private void refreshVisibleCountdownItems() {
        for (int i = 0; i < adapter.getItemCount(); i++) {
            int firstItemPosition = layoutManager.findFirstVisibleItemPosition();
            int lastItemPosition = layoutManager.findLastVisibleItemPosition();
            OrderListBean.ListBean listBean = adapter.getItem(i);
            if (listBean.status == 1 && i >= firstItemPosition && i <= lastItemPosition) {
                adapter.notifyItemChanged(i);
            }
        }
    }
}
