/*
 * Shows one paged list of course reports for a subject code and status given as arguments, drawn
 * by ReportTypeAdapter. Data loads only through the refresh layout's callbacks: refresh resets
 * pageIndex to 1, load-more asks for the next page, and each non-empty response replaces (page 1)
 * or appends rows and advances pageIndex. The fragment is also the adapter's click listener: the
 * buttons log an event, post a share event and open the ranking or report screen when the row has
 * one, and row clicks open CourseReportActivity. A ResultEvent or onFragmentRefresh scrolls to the
 * top and starts an auto refresh.
 */
package com.lornevel.parentxstudy.parentlibs.ui.report;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.lornevel.library.http.HttpCallback;
import com.lornevel.library.util.Logger2;
import com.lornevel.parentxstudy.parentlibs.R;
import com.lornevel.parentxstudy.parentlibs.base.BaseFragment;
import com.lornevel.parentxstudy.parentlibs.event.ResultEvent;
import com.lornevel.parentxstudy.parentlibs.request.ParentApi;
import com.lornevel.parentxstudy.parentlibs.request.model.CourseBean;
import com.lornevel.parentxstudy.parentlibs.request.model.CourseListBean;
import com.lornevel.parentxstudy.parentlibs.ui.integral.NewIntegralActivity;
import com.lornevel.parentxstudy.parentlibs.utils.BitmapUtils;
import com.lornevel.parentxstudy.parentlibs.utils.ParentUtils;
import com.lornevel.parentxstudy.parentlibs.utils.ToastUtils;
import com.lornevel.parentxstudy.parentlibs.utils.UserInfo;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SingleReportFragment extends BaseFragment implements OnRefreshLoadMoreListener, ReportTypeAdapter.ItemClickListener, ReportTypeAdapter.ButtonClickListener {
    private RefreshLayout refreshLayout;
    private final int pageSize = 10;
    /**
     * One-based number of the next page to request; only refreshData resets it and only a
     * non-empty response advances it.
     */
    private int pageIndex = 1;
    private TextView emptyView;
    private ReportTypeAdapter reportAdapter;
    private RecyclerView mRecyclerView;
    private int status;
    private int code;

    /**
     * Stores code and status under the keys that onActivityCreated reads back.
     */
    public static SingleReportFragment newInstance(int code, int status) {
        Logger2.d("NewReportFragment SingleReportFragment code init:" + code);
        SingleReportFragment f = new SingleReportFragment();
        Bundle args = new Bundle();
        args.putInt("reports_type_code", code);
        args.putInt("reports_type_status", status);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_single_report, null);
        emptyView = (TextView) view.findViewById(R.id.tv_empty);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler);
        reportAdapter = new ReportTypeAdapter(activity);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(activity);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setAdapter(reportAdapter);
        refreshLayout = (RefreshLayout) view.findViewById(R.id.refreshLayout);
        refreshLayout.setRefreshFooter(new ClassicsFooter(activity).setSpinnerStyle(SpinnerStyle.Scale));
        refreshLayout.setRefreshHeader(new ClassicsHeader(activity).setSpinnerStyle(SpinnerStyle.Scale));
        // With auto load-more on, reaching the list's end calls onLoadMore without a pull.
        refreshLayout.setEnableAutoLoadMore(true);
        refreshLayout.setOnRefreshLoadMoreListener(this);
        reportAdapter.setItemClickListener(this);
        reportAdapter.setButtonClickListener(this);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getArguments() != null) {
            // The defaults 1002 and 1 apply only to a missing key; without any arguments code and
            // status keep 0.
            code = getArguments().getInt("reports_type_code", 1002);
            status = getArguments().getInt("reports_type_status", 1);
            Logger2.d("NewReportFragment SingleReportFragment code:" + code);
            // The adapter gets 1002 whatever the argument holds, and its mode stays 0, so rows get
            // tag titles chosen by courseType, no buttons, and row clicks that report 1002.
            reportAdapter.setCode(1002);
        }
    }

    private void getData() {
        Logger2.d("SingleReportFragment code:" + code + "||status:" + status);
        // Sends status, the fixed 1002 and the subject code as a string, with pageIndex and the
        // page size of 10.
        getApiHelper().fetchCourseBySubject(status, 1002, code + "", pageIndex, pageSize, new HttpCallback() {
            @Override
            public void onSuccess(Object dataObj) {
                CourseListBean courseListBean = (CourseListBean) dataObj;
                handleCourseList(courseListBean);
            }

            @Override
            public void onFailure(String errorCode) {
                // Failure only stops the spinners; pageIndex is unchanged, so the next load asks
                // for the same page again.
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
            }

            public void handleCourseList(CourseListBean data) {
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                // An empty or null page 1 empties the list and shows emptyView. It returns before
                // pageIndex advances and before au is called. On a later page, the rows already
                // loaded stay in the list and emptyView stays hidden.
                if (data == null || data.items == null || data.items.size() == 0) {
                    if (pageIndex == 1) {
                        reportAdapter.setData(null);
                        emptyView.setVisibility(View.VISIBLE);
                    }
                    return;
                }
                emptyView.setVisibility(View.GONE);
                int hasMore = data.hasMore;
                // A hasMore of 1 keeps load-more on; any other value turns it off until a later
                // page re-enables it.
                refreshLayout.setEnableLoadMore(hasMore == 1);
                if (pageIndex == 1) {
                    reportAdapter.setData(data.items);
                } else {
                    reportAdapter.addData(data.items);
                }
                // E.g. a refresh loads page 1 and leaves pageIndex at 2, so the following
                // load-more asks for page 2.
                pageIndex++;
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReportRefreshEvent(ResultEvent event) {
        Logger2.d("SingleReportFragment refresh");
        // Scrolls to the top first so the refresh header is in view when autoRefresh starts.
        mRecyclerView.scrollToPosition(0);
        refreshLayout.autoRefresh();
    }

    @Override
    protected void onVisibleToUser() {
        super.onVisibleToUser();
    }

    @Override
    protected void onInvisibleToUser() {
        super.onInvisibleToUser();
    }

    @Override
    public void onFragmentRefresh() {
        super.onFragmentRefresh();
        Logger2.d("SingleReportFragment onFragmentRefresh");
        refreshLayout.autoRefresh();
    }

    @Override
    public void onClick(CourseBean seqBean, int code) {
        // code here is the button kind from the adapter, 1 for ranking and 2 for report; other
        // values do nothing.
        switch (code) {
            // 排行榜
            case 1:
                BitmapUtils.sendRequest("report-rankingList-Enter");
                // The share event, with kind "2" for ranking, is posted before the scoreRanking
                // check, so it goes out even when there is no ranking; its response is ignored.
                ParentApi.getInstance().reportShareEvent(UserInfo.getInstance().getUserId(), seqBean.seqId + "", seqBean.courseId, seqBean.seq + "", 2 + "", new HttpCallback() {
                    @Override
                    public void onSuccess(Object dataObj) {
                        String data = (String) dataObj;
                        handleResponse(data);
                    }

                    @Override
                    public void onFailure(String errorCode) {

                    }

                    public void handleResponse(String data) {

                    }
                });
                if (seqBean.scoreRanking == 0) {
                    ToastUtils.showToast("该课次没有排行榜~");
                } else {
                    // Clearing the flag before notifyDataSetChanged keeps the new tag hidden when
                    // the row is rebound.
                    seqBean.isNew = 0;
                    reportAdapter.notifyDataSetChanged();
                    NewIntegralActivity.start(activity, String.valueOf(seqBean.seqId), seqBean.courseId, seqBean.seq);
                }
                break;
            // 课堂报告
            case 2:
                BitmapUtils.sendRequest("report-courseReport-Enter");
                // Posted with kind "1" for the report, before the studyReport check, and its
                // response is ignored.
                ParentApi.getInstance().reportShareEvent(UserInfo.getInstance().getUserId(), seqBean.seqId + "", seqBean.courseId, seqBean.seq + "", 1 + "", new HttpCallback() {
                    @Override
                    public void onSuccess(Object dataObj) {
                        String data = (String) dataObj;
                        handleResponse(data);
                    }

                    @Override
                    public void onFailure(String errorCode) {

                    }

                    public void handleResponse(String data) {

                    }
                });
                if (seqBean.studyReport == 0) {
                    ToastUtils.showToast("该课次没有课堂报告~");
                } else {
                    // The report opens only after this request succeeds; on failure nothing opens
                    // and isNew stays set.
                    ParentApi.getInstance().fetchInviteCount(new HttpCallback<Integer>() {
                        @Override
                        public void onSuccess(Integer dataObj) {
                            handleCount(dataObj);
                        }

                        @Override
                        public void onFailure(String errorCode) {

                        }

                        public void handleCount(Integer count) {
                            seqBean.isNew = 0;
                            reportAdapter.notifyDataSetChanged();
                            ParentUtils.openLessonReport(activity, seqBean);
                        }
                    });
                }
                break;
        }
    }

    @Override
    public void onItemViewClick(CourseBean seqBean, int code) {
        // code is the adapter's code, which onActivityCreated fixes at 1002.
        CourseReportActivity.openCourseReportActivity(activity, code, seqBean);
        BitmapUtils.sendRequest("report-course-reportList");
    }

    @Override
    public void onLoadMore(RefreshLayout refreshlayout) {
        getData();
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        refreshData();
    }

    private void refreshData() {
        // Resetting before getData makes the response replace the list instead of appending to it.
        pageIndex = 1;
        getData();
    }
}
