/*
 * An older fragment version of the study update list, built on the same ReportAdapter with page
 * loading and a generation guard. It refreshes when it becomes visible and when onFragmentRefresh
 * is called. A failed load shows the error message as a toast. The message icon opens
 * ReportActivity. Item taps open the link without sending the tracking request that ReportActivity
 * sends.
 */
package com.lornevel.parentxstudy.parentlibs.ui.report;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.lornevel.library.http.HttpCallback;
import com.lornevel.parentxstudy.parentlibs.R;
import com.lornevel.parentxstudy.parentlibs.base.BaseFragment;
import com.lornevel.parentxstudy.parentlibs.request.model.ReportBean;
import com.lornevel.parentxstudy.parentlibs.utils.ParentUtils;
import com.lornevel.parentxstudy.parentlibs.utils.UserInfo;

@Deprecated
public class ReportFragment extends BaseFragment implements XRecyclerView.LoadingListener {
    XRecyclerView recyclerView;
    TextView emptyView;
    ReportAdapter adapter;
    /**
     * The next page to request. A value of 1 makes the next response replace the list.
     */
    int pageIndex = 1;
    /**
     * Incremented on every refresh. Responses carrying an older value are dropped, so late pages
     * cannot mix into a newer list.
     */
    private int loadGeneration = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a container. The views are looked up afterwards in onViewCreated.
        return inflater.inflate(R.layout.fragment_report_main, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = (XRecyclerView) getView().findViewById(R.id.recycler);
        adapter = new ReportAdapter(getActivity());
        adapter.setOnItemClickListener(new ReportAdapter.OnReportItemClickListener() {
            @Override
            public void onItemClick(ReportBean.ItemsBean bean) {
                // Opens the item's link according to iconType, linkUrl and remark. This only
                // happens for rows whose detail area is visible.
                ParentUtils.openLinkUrl(getActivity(),bean.iconType,bean.linkUrl,bean.remark,false);
            }
        });

        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        manager.setOrientation(LinearLayoutManager.VERTICAL);

        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);
        recyclerView.setLoadingListener(this);
        emptyView = (TextView) getView().findViewById(R.id.tv_empty);
        // Opens ReportActivity without the fromPush extra, so going back from it only finishes
        // that activity.
        getView().findViewById(R.id.iv_message).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), ReportActivity.class));
            }
        });
    }

    @Override
    protected void onVisibleToUser() {
        super.onVisibleToUser();
        recyclerView.refresh();
    }

    @Override
    public void onFragmentRefresh() {
        super.onFragmentRefresh();
        // Scrolls back to the top before starting the reload.
        recyclerView.smoothScrollToPosition(0);
        recyclerView.refresh();
    }

    private void getData() {
        if (UserInfo.getInstance().isLogin()) {
            // Captured so that the callbacks can ignore responses that arrive after a newer
            // refresh.
            final int generation = loadGeneration;
            getApiHelper().getReportList(pageIndex, new HttpCallback() {
                @Override
                public void onFailure(String message) {
                    if (generation != loadGeneration) {
                        return;
                    }
                    // Stops both indicators and leaves pageIndex unchanged, so the next load-more
                    // retries the same page.
                    recyclerView.refreshComplete();
                    recyclerView.loadMoreComplete();
                    showToast(message);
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

                    //没有更多数据，关闭加载更多
                    recyclerView.setLoadingMoreEnabled(data.hasMore);

                    // Unlike ReportActivity, the first page replaces the data without scrolling to
                    // the top.
                    if (pageIndex == 1) {
                        adapter.setData(data.items);
                    } else {
                        adapter.addData(data.items);
                    }
                    adapter.notifyDataSetChanged();

                    // 列表为空
                    if (0 == adapter.getItemCount()) {
                        emptyView.setVisibility(View.VISIBLE);
                    } else {
                        emptyView.setVisibility(View.GONE);
                    }
                    // 页码自增一
                    pageIndex++;
                }
            });
        } else {
            // Without a login, no request is made and only the refresh indicator is stopped.
            recyclerView.refreshComplete();
        }
    }

    @Override
    public void onRefresh() {
        // Bumping the generation discards any response still in flight. Resetting the page makes
        // the next response replace the list.
        loadGeneration++;
        pageIndex = 1;
        getData();
    }

    @Override
    public void onLoadMore() {
        // Requests the current pageIndex. Because the generation is unchanged, responses to
        // earlier requests are still applied.
        getData();
    }
}
