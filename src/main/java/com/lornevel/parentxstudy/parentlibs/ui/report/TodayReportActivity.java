/*
 * Shows a paged list of report items for a logged-in user, fetched from the API for an optional
 * date and page number. Each resume asks the list to refresh, which reaches onRefresh and reloads
 * page 1; reaching the list end runs onLoadMore for the next page. pageIndex and loadGeneration
 * are shared between these paths and the asynchronous callbacks, so a reply from a superseded
 * request is dropped. Tapping an item opens its link, and leaving goes through exitPage.
 */
package com.lornevel.parentxstudy.parentlibs.ui.report;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageView;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.lornevel.library.http.HttpCallback;
import com.lornevel.parentxstudy.parentlibs.R;
import com.lornevel.parentxstudy.parentlibs.base.ParentActivity;
import com.lornevel.parentxstudy.parentlibs.request.model.ReportBean;
import com.lornevel.parentxstudy.parentlibs.ui.MainActivity;
import com.lornevel.parentxstudy.parentlibs.utils.UserInfo;
import com.lornevel.parentxstudy.parentlibs.utils.ParentUtils;

public class TodayReportActivity extends ParentActivity implements XRecyclerView.LoadingListener {

    XRecyclerView recyclerView;
    ReportAdapter adapter;
    /**
     * Next page to request, starting at 1; page 1 replaces the adapter data and later pages append
     * to it.
     */
    int pageIndex = 1;
    /**
     * Bumped by every first-page reload; each request captures the value it started with, so its
     * callback can tell it has been overtaken.
     */
    private int loadGeneration = 0;
    ImageView emptyView;
    private ImageView backButton;

    private ImageView allReportButton;
    private boolean fromPush = false;
    private String date;

    /**
     * These extras are read back in onCreate: date goes unchanged into the report request, and
     * fromPush decides where exitPage leads.
     */
    public static void startReportActivity(Context context, boolean fromPush, String date) {
        Intent intent = new Intent(context, TodayReportActivity.class);
        intent.putExtra("fromPush", fromPush);
        intent.putExtra("date", date);
        context.startActivity(intent);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_today_report);
        recyclerView = (XRecyclerView) findViewById(R.id.recycler);
        adapter = new ReportAdapter(this);

        adapter.setOnItemClickListener(new ReportAdapter.OnReportItemClickListener() {
            @Override
            public void onItemClick(ReportBean.ItemsBean item) {
                ParentUtils.openLinkUrl(TodayReportActivity.this, item.iconType, item.linkUrl, item.remark, false);
            }
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.setLoadingListener(this);
        emptyView = (ImageView) findViewById(R.id.tv_empty);
        backButton = (ImageView) findViewById(R.id.iv_back);
        allReportButton = (ImageView) findViewById(R.id.img_report_all);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitPage();
            }
        });
        if (getIntent().hasExtra("fromPush")) {
            fromPush = getIntent().getBooleanExtra("fromPush", false);
        }
        if (getIntent().hasExtra("date")) {
            date = getIntent().getStringExtra("date");
        }
        allReportButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ReportActivity.startReportActivity(TodayReportActivity.this, false);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshing on every resume reloads page 1 each time the screen comes back into view.
        recyclerView.refresh();
    }

    private void getData() {
        if (UserInfo.getInstance().isLogin()) {
            // Example: a page-3 load-more starts with generation 0, then a pull-to-refresh sets it
            // to 1 and pageIndex to 1; when the page-3 reply arrives, 0 != 1, so it neither
            // appends stale rows nor advances pageIndex.
            final int generation = loadGeneration;
            getApiHelper().getTodayReport(date, pageIndex, new HttpCallback() {

                @Override
                public void onSuccess(Object data) {
                    if (generation != loadGeneration) {
                        return;
                    }
                    handleReport((ReportBean) data);
                }

                @Override
                public void onFailure(String error) {
                    if (generation != loadGeneration) {
                        return;
                    }
                    recyclerView.refreshComplete();
                    recyclerView.loadMoreComplete();
                }

                public void handleReport(ReportBean report) {
                    recyclerView.refreshComplete();
                    recyclerView.loadMoreComplete();
                    recyclerView.setLoadingMoreEnabled(report.hasMore);
                    // Page 1 scrolls to the top and replaces the data instead of appending, so a
                    // refresh never duplicates rows.
                    if (pageIndex == 1) {
                        recyclerView.scrollToPosition(0);
                        adapter.setData(report.items);
                    } else {
                        adapter.addData(report.items);
                    }
                    adapter.notifyDataSetChanged();
                    if (adapter.getItemCount() == 0) {
                        emptyView.setVisibility(View.VISIBLE);
                    } else {
                        emptyView.setVisibility(View.GONE);
                    }
                    // Advanced only after a page is applied; a failed request leaves it unchanged,
                    // so the next load-more asks for the same page again.
                    pageIndex++;
                }
            });
        } else {
            // When logged out no request is made and only the refresh indicator is stopped.
            recyclerView.refreshComplete();
        }

    }

    /**
     * Bumping the generation before resetting the page invalidates every request still in flight,
     * load-more ones included.
     */
    private void reloadFirstPage() {
        loadGeneration++;
        pageIndex = 1;
        getData();
    }

    @Override
    public void onRefresh() {
        reloadFirstPage();
    }

    @Override
    public void onLoadMore() {
        // Load-more keeps the current generation, so it does not cancel a running refresh; it asks
        // for whatever pageIndex now holds.
        getData();
    }

    private void exitPage() {
        // When opened from a push, MainActivity is started with main_new_intent_report set before
        // this screen finishes; otherwise it only finishes.
        if (fromPush) {
            Intent intent = new Intent(this, MainActivity.class);
            intent.putExtra("main_new_intent_report", true);
            startActivity(intent);
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        exitPage();
    }
}
