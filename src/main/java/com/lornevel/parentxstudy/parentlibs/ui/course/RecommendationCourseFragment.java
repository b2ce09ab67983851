/*
 * Shows a one-shot list of courses for a grade code read from the fragment's arguments, with
 * refresh and load-more turned off. onCreateView builds the views and the footer. onViewCreated
 * reads the arguments, wraps CourseAdapter in a SmartRecyclerAdapter and starts a load; a later
 * ValueEvent swaps in a new grade code and loads again. Each load, whether it succeeds or fails,
 * posts a PageEvent and updates the empty layout, and the footer's more button opens
 * CourseActivity.
 */
package com.lornevel.parentxstudy.parentlibs.ui.course;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.headerfooter.songhang.library.SmartRecyclerAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.lornevel.library.http.HttpCallback;
import com.lornevel.library.util.Logger2;
import com.lornevel.parentxstudy.parentlibs.R;
import com.lornevel.parentxstudy.parentlibs.base.BaseFragment;
import com.lornevel.parentxstudy.parentlibs.event.PageEvent;
import com.lornevel.parentxstudy.parentlibs.event.ValueEvent;
import com.lornevel.parentxstudy.parentlibs.request.model.CourseBean;
import com.lornevel.parentxstudy.parentlibs.request.model.CourseListBean;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Deprecated
public class RecommendationCourseFragment extends BaseFragment {

    /**
     * Built by addFooter, and attached only after a load returns courses.
     */
    private View footerView;
    /**
     * Stored in onAttach and used for inflating views, building the adapter and starting
     * activities.
     */
    private Context context;

    private void readArguments() {
        // Needs arguments to be set; it is called from onViewCreated, so gradeCode is in place
        // before the first load.
        gradeCode = getArguments().getString("gradeCode");
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private CourseAdapter adapter;

    private void addFooter() {
        footerView = LayoutInflater.from(context).inflate(R.layout.footer_view, null);
        // The line and the text are hidden, so the footer shows only the more button.
        footerView.setBackgroundColor(getResources().getColor(R.color.white));
        footerView.findViewById(R.id.line).setVisibility(View.GONE);
        ((TextView) footerView.findViewById(R.id.text)).setVisibility(View.GONE);
        ImageView imageView = (ImageView) footerView.findViewById(R.id.morebtn);
        imageView.setVisibility(View.VISIBLE);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens CourseActivity with two empty strings, then passes a fixed tag string to
                // BitmapUtils.sendRequest.
                CourseActivity.start(getContext(), "", "");
                com.lornevel.parentxstudy.parentlibs.utils.BitmapUtils.sendRequest("mainPage-courseList-getMore");
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_teacher_course_layout, null);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerCourse);
        refreshLayout = (SmartRefreshLayout) view.findViewById(R.id.refreshLayout);
        emptyLayout = (NestedScrollView) view.findViewById(R.id.emptylayout);
        LinearLayoutManager manager = new LinearLayoutManager(context);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(manager);
        // Both gestures are off because the list shows the results of a single request and has no
        // paging.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadMore(false);
        // The footer is built before any data arrives, but it is added to the list only on the
        // success path of loadData.
        addFooter();
        return view;
    }

    private RecyclerView mRecyclerView;
    private SmartRefreshLayout refreshLayout;
    /**
     * Starts from the arguments and is replaced by each ValueEvent.
     */
    private String gradeCode;
    private NestedScrollView emptyLayout;

    /**
     * Wraps CourseAdapter so that a footer can be added below its rows.
     */
    private SmartRecyclerAdapter smartAdapter;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        readArguments();
        adapter = new CourseAdapter(context);
        smartAdapter = new SmartRecyclerAdapter(adapter);
        mRecyclerView.setAdapter(smartAdapter);
        loadData();
        adapter.setItemClickListener(new CourseAdapter.OnCourseActionListener() {
            @Override
            public void onClick(CourseBean course) {
                CourseDetailActivity.start(context, course.courseId, 0);
                com.lornevel.parentxstudy.parentlibs.utils.BitmapUtils.sendRequest("mainPage-courseDetailsEnter");
            }

            @Override
            public void onShoppingCar(View anim, final CourseBean course) {

            }
        });
    }

    private void loadData() {
        // Always asks for page 1 with the two middle arguments empty; the result is not paged any
        // further.
        getApiHelper().getCourseList(gradeCode, "", "", 1, new HttpCallback<CourseListBean>() {
            @Override
            public void onSuccess(CourseListBean courseListBean) {
                // Posted on both success and failure, so listeners learn that the load finished
                // either way.
                EventBus.getDefault().post(new PageEvent());
                hideProgressBar();
                // A null or empty list counts as empty: the refresh layout is hidden, the empty
                // layout is shown, and no footer is attached.
                if (courseListBean.list == null || courseListBean.list.size() == 0) {
                    refreshLayout.setVisibility(View.GONE);
                    emptyLayout.setVisibility(View.VISIBLE);
                } else {
                    emptyLayout.setVisibility(View.GONE);
                    refreshLayout.setVisibility(View.VISIBLE);
                    adapter.setData(courseListBean.list);
                    smartAdapter.setFooterView(footerView);
                }
            }

            @Override
            public void onFailure(String errorMsg) {
                EventBus.getDefault().post(new PageEvent());
                showToast(errorMsg);
                hideProgressBar();
                // Only the empty layout changes here; refreshLayout keeps whatever visibility the
                // last success gave it.
                emptyLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Delivered on the main thread; the event's value becomes the grade code and the list is
     * loaded again, with the adapter's data replaced on success.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRecommendRefresh(ValueEvent event) {
        Logger2.e("onRefreshevent");
        gradeCode = event.value;
        loadData();
    }
}
