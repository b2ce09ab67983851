/*
 * Holds the teacher id and type from its arguments and lists courses in a RecyclerView that is
 * wrapped in SmartRecyclerAdapter so a closing footer can be attached. The first page is requested
 * from onViewCreated; later pages come from the refresh layout's load-more callback. pageIndex is
 * the shared cursor and advances only after a page that reports more. A failed request therefore
 * leaves it unchanged, and the next load-more asks for the same page again. A CourseSelectEvent
 * handler marks courses bought in the adapter on the main thread.
 */
package com.lornevel.parentxstudy.parentlibs.ui.teachercomment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.headerfooter.songhang.library.SmartRecyclerAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.lornevel.library.http.HttpCallback;
import com.lornevel.parentxstudy.parentlibs.R;
import com.lornevel.parentxstudy.parentlibs.base.BaseFragment;
import com.lornevel.parentxstudy.parentlibs.event.CourseSelectEvent;
import com.lornevel.parentxstudy.parentlibs.request.model.CourseBean;
import com.lornevel.parentxstudy.parentlibs.request.model.CourseListBean;
import com.lornevel.parentxstudy.parentlibs.ui.course.CourseAdapter;
import com.lornevel.parentxstudy.parentlibs.ui.course.CourseDetailActivity;
import com.lornevel.parentxstudy.parentlibs.utils.ParentUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Pages through a teacher's course list, loading the next page on pull-up. Shows an empty-state
 * view when there is nothing to list or the first page fails to load.
 */
public class TeacherCourseFragment extends BaseFragment implements OnRefreshLoadMoreListener {
    private RecyclerView mRecyclerView;

    private SmartRefreshLayout refreshLayout;

    private NestedScrollView emptyLayout;
    private TextView emptyText;

    private String teacherId;//老师id
    /**
     * The default of 1 is overwritten by readArguments.
     */
    private int teacherType = 1; //老师类型
    /**
     * The next page to request, starting at 1. It is incremented only after a successful page with
     * hasMore == 1.
     */
    private int pageIndex = 1;

    private SmartRecyclerAdapter smartAdapter;

    /**
     * Attached to the list only once the server reports no more pages.
     */
    private View footerView;

    private Context context;

    private CourseAdapter courseAdapter;

    private ClassicsFooter footer;

    /**
     * The keys must match the ones read in readArguments.
     */
    public static TeacherCourseFragment newInstance(String teacherId, int teacherType) {

        Bundle args = new Bundle();
        TeacherCourseFragment fragment = new TeacherCourseFragment();
        args.putString("teacherId", teacherId);
        args.putInt("teacherType", teacherType);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Assumes the fragment was built through newInstance; otherwise getArguments has no bundle to
     * read.
     */
    private void readArguments() {
        Bundle bundle = getArguments();
        teacherId = bundle.getString("teacherId");
        teacherType = bundle.getInt("teacherType");
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for inflating views, building the adapter and launching CourseDetailActivity.
        this.context = context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    private void initFooterView() {
        // Inflated without a parent, with its divider hidden; it is attached later by
        // addFooterView.
        footerView = LayoutInflater.from(context).inflate(R.layout.footer_view, null);
        footerView.findViewById(R.id.line).setVisibility(View.GONE);
    }

    private void addFooterView() {
        smartAdapter.setFooterView(footerView);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_teacher_course_layout, null);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerCourse);
        refreshLayout = (SmartRefreshLayout) view.findViewById(R.id.refreshLayout);
        emptyLayout = (NestedScrollView) view.findViewById(R.id.emptylayout);
        // The empty layout starts visible with a loading message until the first response replaces
        // it.
        emptyLayout.setVisibility(View.VISIBLE);
        emptyText = (TextView) view.findViewById(R.id.tv_empty);
        emptyText.setText("数据加载中...");
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);

        footer = new ClassicsFooter(context).setSpinnerStyle(SpinnerStyle.FixedBehind);
        initFooterView();
        refreshLayout.setRefreshFooter(footer);
        // Load-more fires automatically at the list's end. Pull-to-refresh is turned off, which is
        // why onRefresh is empty.
        refreshLayout.setEnableAutoLoadMore(true);
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setOnRefreshLoadMoreListener(this);

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Arguments are read before loadCourses because teacherId is part of the request. The
        // adapters must also exist before the callback writes data into them.
        readArguments();
        courseAdapter = new CourseAdapter(context);
        smartAdapter = new SmartRecyclerAdapter(courseAdapter);
        mRecyclerView.setAdapter(smartAdapter);

        loadCourses();

        courseAdapter.setItemClickListener(new CourseAdapter.OnCourseActionListener() {
            @Override
            public void onClick(CourseBean cb) {
                CourseDetailActivity.start(context, cb.courseId,0);
            }

            @Override
            public void onShoppingCar(View view, CourseBean cb) {
                // Sets buyStatus to 3 on the bean and passes it to the adapter.
                cb.buyStatus = 3;
                courseAdapter.setBuyStatus(cb.buyStatus);
            }
        });
    }


    private void loadCourses() {
        // Only pageIndex and teacherId are filled; every other filter goes as an empty string.
        getApiHelper().searchCourses("", "", "", "", "", "", pageIndex, "", "", teacherId, "", new HttpCallback<CourseListBean>() {
            @Override
            public void onSuccess(CourseListBean courseListBean) {
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                footer.setFinishDuration(0);
                // Load-more stays enabled only while the server reports more pages.
                refreshLayout.setEnableLoadMore(courseListBean.hasMore == 1);
                // The list is shown if this page has items or is not page 1. For example, an empty
                // page 1 shows the empty view and returns, while an empty page 3 keeps the list
                // visible and appends nothing.
                if ((courseListBean != null && courseListBean.list != null && courseListBean.list.size() > 0) || pageIndex != 1) {
                    refreshLayout.setVisibility(View.VISIBLE);
                    emptyLayout.setVisibility(View.GONE);
                } else {
                    refreshLayout.setVisibility(View.GONE);
                    emptyLayout.setVisibility(View.VISIBLE);
                    emptyText.setText("暂无数据~");
                    return;
                }
                // Page 1 replaces the adapter's data, and later pages append to it.
                if (pageIndex == 1) {
                    courseAdapter.setData(courseListBean.list);
                } else {
                    courseAdapter.addData(courseListBean.list);
                }

                // For example, page 1 with hasMore 1 moves pageIndex to 2. Page 2 with hasMore 0
                // leaves it at 2 and attaches the end footer.
                if (courseListBean.hasMore == 1) {
                    pageIndex++;

                } else {
                    addFooterView();
                }

            }

            @Override
            public void onFailure(String errorMsg) {
                showToast(errorMsg);
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                // Only a first-page failure switches to the empty view; a failure on a later page
                // keeps the rows already loaded.
                if (pageIndex == 1) {
                    refreshLayout.setVisibility(View.GONE);
                    emptyLayout.setVisibility(View.VISIBLE);
                    emptyText.setText("暂无数据~");
                }
            }
        });
    }


    @Override
    public void onRefresh(RefreshLayout refreshlayout) {

    }

    @Override
    public void onLoadMore(RefreshLayout refreshlayout) {
        // Requests the page held in pageIndex, which the last successful response already
        // advanced.
        loadCourses();
    }


    /**
     * Runs on the main thread, so the adapter can be updated directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshCartStatus(CourseSelectEvent event) {
        ParentUtils.markCourseBought(courseAdapter, event.courseId);
    }


}
