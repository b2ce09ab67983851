/*
 * Lists the lessons of one course so the user can open a lesson's ranking or lesson report.
 * openCourseReportActivity passes a course bean and a type code as extras. onCreate wires the
 * list, reads those extras and starts an automatic refresh. The refresh resets the page counter
 * and fetches the course status, and the result replaces the list. Each row's button reaches
 * onClick, which logs the entry, reports a share event and then opens the matching screen, or
 * shows a toast when the lesson has none.
 */
package com.lornevel.parentxstudy.parentlibs.ui.report;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.lornevel.library.http.HttpCallback;
import com.lornevel.parentxstudy.parentlibs.R;
import com.lornevel.parentxstudy.parentlibs.base.ParentActivity;
import com.lornevel.parentxstudy.parentlibs.request.ParentApi;
import com.lornevel.parentxstudy.parentlibs.request.model.CourseBean;
import com.lornevel.parentxstudy.parentlibs.request.model.CourseListBean;
import com.lornevel.parentxstudy.parentlibs.ui.integral.NewIntegralActivity;
import com.lornevel.parentxstudy.parentlibs.utils.UserInfo;
import com.lornevel.parentxstudy.parentlibs.utils.ToastUtils;
import com.lornevel.parentxstudy.parentlibs.utils.BitmapUtils;
import com.lornevel.parentxstudy.parentlibs.utils.ParentUtils;

/**
 * 课堂报告
 */
public class CourseReportActivity extends ParentActivity implements OnLoadMoreListener, OnRefreshListener, ReportTypeAdapter.ItemClickListener, ReportTypeAdapter.ButtonClickListener {

    public static final String REPORTS_TYPE_CODE = "reports_type_code";
    private TextView emptyView;
    private RecyclerView mRecyclerView;
    private RefreshLayout refreshLayout;
    private String courseId;//课堂Id
    private final int pageSize = 10;
    /**
     * 1 means the next result replaces the adapter's data, and any higher value means it is
     * appended. refreshData resets it, and each non-empty result advances it.
     */
    private int pageIndex = 1;
    private ReportTypeAdapter reportAdapter;
    private int code;
    public static final String COURSE_BEAN = "course_bean";
    private String courseTitle;

    /**
     * loadIntentData needs the course bean extra. The code extra falls back to 0 when absent.
     */
    public static void openCourseReportActivity(Context context, int code, CourseBean courseBean) {
        Intent intent = new Intent(context, CourseReportActivity.class);
        intent.putExtra(COURSE_BEAN, courseBean);
        intent.putExtra(REPORTS_TYPE_CODE, code);
        context.startActivity(intent);
    }

    /**
     * A launch without the course bean extra gets null here, and reading courseId then throws a
     * NullPointerException. The course title also sets the screen header.
     */
    private void loadIntentData() {
        CourseBean courseBean = (CourseBean) getIntent().getSerializableExtra(COURSE_BEAN);
        code = getIntent().getIntExtra(REPORTS_TYPE_CODE, 0);
        courseId = String.valueOf(courseBean.courseId);
        courseTitle = courseBean.courseTitle;
        initHeader(courseTitle);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_report);
        emptyView = (TextView) findViewById(R.id.tv_empty);
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler);
        reportAdapter = new ReportTypeAdapter(this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.setAdapter(reportAdapter);
        reportAdapter.setItemClickListener(this);
        reportAdapter.setButtonClickListener(this);
        // Must run before setCode, which takes the code read from the intent.
        loadIntentData();
        reportAdapter.setCode(code);
        reportAdapter.setMode(1);
        // Both listeners are set before autoRefresh, so the refresh it starts reaches onRefresh.
        refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        refreshLayout.setRefreshHeader(new ClassicsHeader(this).setSpinnerStyle(SpinnerStyle.Scale));
        refreshLayout.setEnableAutoLoadMore(false);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadMoreListener(this);
        // With load-more disabled, pull-to-refresh is the only way to reload the list.
        refreshLayout.setEnableLoadMore(false);
        // Starts the refresh animation and calls onRefresh, which runs the first load.
        refreshLayout.autoRefresh();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void getData() {

        // Both callbacks end the refresh animation. Without that the header would keep spinning.
        getApiHelper().fetchCourseStatus(courseId, new HttpCallback<CourseListBean>() {
            @Override
            public void onSuccess(CourseListBean courseListBean) {
                refreshLayout.finishRefresh();
                // A null result, a null list or an empty list shows the empty view. The adapter is
                // not touched in that case.
                if (courseListBean == null || courseListBean.items == null || courseListBean.items.size() == 0) {
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    emptyView.setVisibility(View.GONE);
                    int hasMore = courseListBean.hasMore;
                    // After a refresh pageIndex is 1, so the items replace the list and pageIndex
                    // becomes 2. A later call before another refresh would append instead.
                    if (pageIndex == 1) {
                        reportAdapter.setData(courseListBean.items);
                    } else {
                        reportAdapter.addData(courseListBean.items);
                    }
                    pageIndex++;
                }
            }

            @Override
            public void onFailure(String errMsg) {
                refreshLayout.finishRefresh();
                // The server's error text is shown as is.
                ToastUtils.showToast(errMsg);
            }
        });
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Uses the activity's own refresh layout field, not this parameter.
        refreshData();
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
    }

    private void refreshData() {
        pageIndex = 1;
        getData();
    }

    @Override
    public void onItemViewClick(CourseBean courseBean, int code) {

    }

    @Override
    public void onClick(final CourseBean courseBean, int code) {
        switch (code) {
            case 1://排行榜
                BitmapUtils.sendRequest("report-rankingList-Enter");
                // Share type "2" marks the ranking entry and "1" the report entry. Both callbacks
                // ignore the outcome, so navigation does not wait for the event call.
                ParentApi.getInstance().reportShareEvent(UserInfo.getInstance().getUserId(),courseBean.seqId+"",courseBean.courseId,courseBean.seq+"","2", new HttpCallback<String>() {
                    @Override
                    public void onSuccess(String data) {

                    }

                    @Override
                    public void onFailure(String errMsg) {

                    }
                });
                // A scoreRanking of 0 means the lesson has no ranking, and a toast is shown
                // instead.
                if (courseBean.scoreRanking == 0) {
                    ToastUtils.showToast("该课次没有排行榜~");
                } else {
                    // Clearing isNew and redrawing the adapter updates this row's display before
                    // the ranking screen opens.
                    courseBean.isNew = 0;
                    reportAdapter.notifyDataSetChanged();

                    // seqId is passed as a string while seq stays numeric.
                    NewIntegralActivity.start(this, courseBean.seqId + "", courseBean.courseId, courseBean.seq);
                }
                break;
            case 2://课堂报告

                BitmapUtils.sendRequest("report-courseReport-Enter");
                ParentApi.getInstance().reportShareEvent(UserInfo.getInstance().getUserId(),courseBean.seqId+"",courseBean.courseId,courseBean.seq+"","1", new HttpCallback<String>() {
                    @Override
                    public void onSuccess(String data) {

                    }

                    @Override
                    public void onFailure(String errMsg) {

                    }
                });

                // A studyReport of 0 means the lesson has no report.
                if (courseBean.studyReport == 0) {
                    ToastUtils.showToast("该课次没有课堂报告~");
                } else {
                    // The report opens only after this call succeeds. The returned count is not
                    // used, and on failure nothing happens and the row keeps its isNew value.
                    ParentApi.getInstance().fetchInviteCount(new HttpCallback<Integer>() {
                        @Override
                        public void onSuccess(Integer integer) {
                            courseBean.isNew = 0;
                            reportAdapter.notifyDataSetChanged();
                            ParentUtils.openLessonReport(CourseReportActivity.this, courseBean);
                        }

                        @Override
                        public void onFailure(String errMsg) {

                        }
                    });
                }
                break;
        }
    }
}
