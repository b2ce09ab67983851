/*
 * Shows the user's own courses as a paged list with pull-to-refresh and load-more. Each onResume
 * calls autoRefresh, and onRefresh resets pageIndex to 1 before loading. onLoadMore loads the
 * current pageIndex. A successful load replaces the list on page 1, appends on later pages, and
 * then advances pageIndex. Load-more stays enabled only while the server reports more pages, and
 * an empty result swaps the list for an empty-state text.
 */
package com.lornevel.parentxstudy.parentlibs.ui.course;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.lornevel.library.http.HttpCallback;
import com.lornevel.parentxstudy.parentlibs.R;
import com.lornevel.parentxstudy.parentlibs.base.ParentActivity;
import com.lornevel.parentxstudy.parentlibs.request.model.CourseBean;
import com.lornevel.parentxstudy.parentlibs.request.model.CourseListBean;

/**
 * 我的课程首页
 */
public class MineCourseActivity extends ParentActivity implements OnLoadMoreListener, OnRefreshListener {
    private SmartRefreshLayout refreshLayout;
    private ClassicsFooter footer;

    private RecyclerView mRecyclerView;
    private TextView emptyView;
    private CourseAdapter courseAdapter;
    /**
     * The next page to request. It starts at 1, is reset by onRefresh, and rises by one after each
     * successful load. A failure leaves it unchanged, so the next load-more retries the same page.
     */
    private int pageIndex = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_minecourse);
        initView();
        // Kept in a field so that onCoursesLoaded can set its finish duration to 0.
        footer = new ClassicsFooter(MineCourseActivity.this).setSpinnerStyle(SpinnerStyle.Translate);
        refreshLayout.setRefreshHeader((RefreshHeader) new ClassicsHeader(this).setSpinnerStyle(SpinnerStyle.Scale));
        refreshLayout.setRefreshFooter(footer);
        refreshLayout.setOnRefreshListener((OnRefreshListener) this);
        refreshLayout.setOnLoadMoreListener((OnLoadMoreListener) this);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        courseAdapter = new CourseAdapter(this);
        courseAdapter.setType(10);
        // The list hides each item's action controls, and the shopping callback below is empty.
        courseAdapter.setHideActions(true);
        mRecyclerView.setAdapter(courseAdapter);
        courseAdapter.setItemClickListener(new CourseAdapter.OnCourseActionListener() {
            @Override
            public void onClick(CourseBean item) {
                // Passes 1 as the third argument, where MainFragment passes 0.
                CourseDetailActivity.start(MineCourseActivity.this, item.courseId, 1);
            }

            @Override
            public void onShoppingCar(View shopIc, CourseBean item) {

            }
        });
    }

    private void initView() {
        initHeader("我的课程");
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        mRecyclerView = (RecyclerView) findViewById(R.id.mycoure_list);
        emptyView = (TextView) findViewById(R.id.tv_empty);
    }

    private void getData() {
        // Requests 10 courses per page, starting from pageIndex.
        getApiHelper().getMineCourseList(pageIndex, 10, new HttpCallback<CourseListBean>() {
            @Override
            public void onSuccess(CourseListBean courseList) {
                onCoursesLoaded(courseList);
            }

            @Override
            public void onFailure(String errorMsg) {
                // Both the refresh and load-more states are ended, since either one may have
                // started this request.
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                showToast(errorMsg);
            }

            public void onCoursesLoaded(CourseListBean courseList) {
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                footer.setFinishDuration(0);
                // Load-more is enabled only when hasMore is 1, so after the last page a pull-up no
                // longer requests.
                refreshLayout.setEnableLoadMore(courseList.hasMore == 1);

                // Page 1 replaces the data, and later pages are added after it.
                if (pageIndex == 1) {
                    courseAdapter.setData(courseList.list);
                } else {
                    courseAdapter.addData(courseList.list);
                }
                courseAdapter.notifyDataSetChanged();
                // The count reflects all loaded pages, so the empty text shows only when nothing
                // has been loaded at all.
                if (courseAdapter.getItemCount() == 0) {
                    mRecyclerView.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    mRecyclerView.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.GONE);
                }
                // After page 1 loads, pageIndex becomes 2, and the next load-more requests page 2.
                pageIndex += 1;
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every return to this screen, for example from a course detail, reloads from page 1.
        refreshLayout.autoRefresh();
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
}
