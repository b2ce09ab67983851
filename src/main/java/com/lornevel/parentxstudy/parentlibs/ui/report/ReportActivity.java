/*
 * Shows a paged list of study update messages under the title 学习动态. Pull-to-refresh and load-more
 * from XRecyclerView both lead to getData, which requests the page held in pageIndex. A generation
 * counter lets responses that arrive after a newer refresh be dropped. The list is reloaded from
 * page 1 each time the screen resumes. When opened from a push, going back routes to MainActivity.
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
import com.lornevel.parentxstudy.parentlibs.utils.BitmapUtils;
import com.lornevel.parentxstudy.parentlibs.utils.ParentUtils;
import com.lornevel.parentxstudy.parentlibs.utils.UserInfo;

public class ReportActivity extends ParentActivity implements XRecyclerView.LoadingListener {
    XRecyclerView recyclerView;
    ImageView emptyView;
    ReportAdapter adapter;
    /**
     * The next page to request. A value of 1 makes the next response replace the list instead of
     * appending to it.
     */
    int pageIndex = 1;
    /**
     * Incremented on every refresh. Each request captures the value at send time and drops its
     * response if the value has since changed. For example, a page-3 request sent at generation 0
     * that returns after a refresh has set generation 1 is ignored, so it cannot append to the
     * fresh page 1.
     */
    private int loadGeneration = 0;
    private ImageView backButton;
    private boolean fromPush = false;

    /**
     * The flag is stored as an intent extra and read in onCreate.
     */
    public static void startReportActivity(Context context, boolean fromPush) {
        Intent intent = new Intent(context, ReportActivity.class);
        intent.putExtra("fromPush", fromPush);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_report);
        initHeader("学习动态");
        recyclerView = (XRecyclerView) findViewById(R.id.recycler);
        adapter = new ReportAdapter(this);
        // Opens the item's link according to iconType, linkUrl and remark, then sends a request
        // with a fixed tag.
        adapter.setOnItemClickListener(new ReportAdapter.OnReportItemClickListener() {
            @Override
            public void onItemClick(ReportBean.ItemsBean bean) {
                ParentUtils.openLinkUrl(ReportActivity.this, bean.iconType, bean.linkUrl, bean.remark, false);
                BitmapUtils.sendRequest("report-learningReminder-classReport");
            }
        });

        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);

        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);
        recyclerView.setLoadingListener(this);
        emptyView = (ImageView) findViewById(R.id.tv_empty);
        backButton=(ImageView)findViewById(R.id.iv_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
        // Without the extra, fromPush stays false and back simply finishes the activity.
        if(getIntent().hasExtra("fromPush")) {
            fromPush = getIntent().getBooleanExtra("fromPush", false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Triggers the list's refresh path and therefore onRefresh, so page 1 is reloaded each
        // time the activity returns to the foreground.
        recyclerView.refresh();
    }

    private void getData() {
        if (UserInfo.getInstance().isLogin()) {
            // Captured here so that both callbacks can tell whether a refresh happened while this
            // request was in flight.
            final int generation = loadGeneration;
            getApiHelper().getReportList(pageIndex, new HttpCallback() {
                @Override
                public void onFailure(String message) {
                    if (generation != loadGeneration) {
                        return;
                    }
                    // Stops both indicators but leaves pageIndex unchanged, so the next load-more
                    // asks for the same page again.
                    recyclerView.refreshComplete();
                    recyclerView.loadMoreComplete();
                }

                @Override
                public void onSuccess(Object data) {
                    if (generation != loadGeneration) {
                        return;
                    }
                    handleReport((ReportBean) data);
                }

                public void handleReport(ReportBean data) {
                    recyclerView.refreshComplete();
                    recyclerView.loadMoreComplete();

                    // When hasMore is false, load-more is switched off until a later response
                    // turns it back on.
                    recyclerView.setLoadingMoreEnabled(data.hasMore);

                    // The first page scrolls to the top and replaces the data. Later pages append
                    // to it.
                    if (pageIndex == 1) {
                        recyclerView.scrollToPosition(0);
                        adapter.setData(data.items);
                    } else {
                        adapter.addData(data.items);
                    }
                    adapter.notifyDataSetChanged();

                    // The empty image reflects the item count after the merge.
                    if (0 == adapter.getItemCount()) {
                        emptyView.setVisibility(View.VISIBLE);
                    } else {
                        emptyView.setVisibility(View.GONE);
                    }

                    // The page is advanced only after a response has been applied.
                    pageIndex++;
                }
            });
        } else {
            // Without a login, no request is made and only the refresh indicator is stopped.
            recyclerView.refreshComplete();
        }
    }

    private void reloadFirstPage() {
        // Bumping the generation before resetting the page causes any response still in flight to
        // be discarded.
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
        // Requests the current pageIndex without changing the generation, so it does not cancel an
        // earlier refresh.
        getData();
    }

    /**
     * When opened from a push, MainActivity is started with the main_new_intent_report flag. The
     * activity then finishes in both cases.
     */
    private void goBack(){
        if(fromPush){
            Intent intent = new Intent(this,MainActivity.class);
            intent.putExtra("main_new_intent_report",true);
            startActivity(intent);
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        // The default back handling runs first, then goBack, so a push-launched screen still leads
        // to MainActivity.
        super.onBackPressed();
        goBack();
    }
}
