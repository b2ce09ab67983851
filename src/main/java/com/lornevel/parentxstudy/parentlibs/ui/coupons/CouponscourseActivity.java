/*
 * Shows the courses that a coupon applies to, or that a scholarship applies to when the "type"
 * extra is 1, as a paged pull-to-refresh list. onResume calls autoRefresh, which leads to
 * onRefresh resetting pageIndex to 1 and fetching. Load-more fetches the page pageIndex points to,
 * and pageIndex advances after each successful page. Tapping a course opens its detail screen, and
 * the @Subscribe method marks a course as bought when a CourseSelectEvent arrives.
 */
package com.lornevel.parentxstudy.parentlibs.ui.coupons;

import android.content.Context;
import android.content.Intent;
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
import com.lornevel.parentxstudy.parentlibs.event.CourseSelectEvent;
import com.lornevel.parentxstudy.parentlibs.request.model.CourseBean;
import com.lornevel.parentxstudy.parentlibs.request.model.CourseListBean;
import com.lornevel.parentxstudy.parentlibs.ui.course.CourseAdapter;
import com.lornevel.parentxstudy.parentlibs.ui.course.CourseDetailActivity;
import com.lornevel.parentxstudy.parentlibs.utils.ParentUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CouponscourseActivity extends ParentActivity implements OnLoadMoreListener, OnRefreshListener {

    private RecyclerView mRecyclerView;
    private CourseAdapter adapter;
    /**
     * Next page to request. It is reset to 1 on refresh and incremented after each successful
     * load, so onLoadMore does not increment it.
     */
    private int pageIndex = 1;
    private String couponId;
    private SmartRefreshLayout refreshLayout;
    private TextView emptyView;
    private int type = 0;//0优惠券，1奖学金
    private LinearLayoutManager layoutManager;

    /**
     * Coupon-mode launcher; without a "type" extra, initView defaults to 0.
     */
    public static void start(Context context, String couponId) {
        Intent intent = new Intent(context, CouponscourseActivity.class);
        intent.putExtra("couponId", couponId);
        context.startActivity(intent);
    }

    public static void start(Context context, String couponId, int intype) {
        Intent intent = new Intent(context, CouponscourseActivity.class);
        intent.putExtra("couponId", couponId);
        intent.putExtra("type", intype);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_couponscourse);

        // Must run before the adapter is attached, because it looks up mRecyclerView.
        initView();



        adapter = new CourseAdapter(this);

        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(adapter);

        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        refreshLayout.setRefreshHeader(new ClassicsHeader(this).setSpinnerStyle(SpinnerStyle.Scale));
        refreshLayout.setRefreshFooter(new ClassicsFooter(this).setSpinnerStyle(SpinnerStyle.Translate));
        // This activity is both listeners; onRefresh resets the page, and onLoadMore does not.
        refreshLayout.setOnRefreshListener((OnRefreshListener) this);
        refreshLayout.setOnLoadMoreListener((OnLoadMoreListener) this);

        adapter.setItemClickListener(new CourseAdapter.OnCourseActionListener() {
            @Override
            public void onClick(CourseBean courseBean) {
                CourseDetailActivity.start(CouponscourseActivity.this, courseBean.courseId);
            }

            @Override
            public void onShoppingCar(View view, CourseBean courseBean) {
                courseBean.buyStatus = 3;
                adapter.setBuyStatus(courseBean.buyStatus);
            }
        });
    }

    private void initView() {
        couponId = getIntent().getStringExtra("couponId");
        type = getIntent().getIntExtra("type", 0);
        initHeader(type == 0 ? "优惠券适用课程" : "奖学金适用课程");

        mRecyclerView = (RecyclerView) findViewById(R.id.couponscourse_list);
        emptyView = (TextView) findViewById(R.id.tv_empty);

    }

    private void getData() {
        // Requests ten courses per page.
        getApiHelper().fetchCouponCourses(couponId, pageIndex, 10, new HttpCallback() {
            @Override
            public void onSuccess(Object data) {
                onCourseListLoaded((CourseListBean) data);
            }

            public void onCourseListLoaded(CourseListBean list) {

                refreshLayout.finishLoadMore();
                refreshLayout.finishRefresh();
                // hasMore is an int here, and only the value 1 turns load-more on.
                refreshLayout.setEnableLoadMore(list.hasMore == 1);

                // Page 1 replaces the list, and later pages append to it.
                if (pageIndex == 1) {
                    adapter.setData(list.list);
                } else {
                    adapter.addData(list.list);
                }
                adapter.notifyDataSetChanged();
                // Checks the adapter's total count, so an empty later page keeps the earlier rows
                // and leaves the empty text hidden.
                if (adapter.getItemCount() == 0) {
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    emptyView.setVisibility(View.GONE);// 空数据提示
                }

                // Advances only on success, so after a failure the next load-more asks for the
                // same page again.
                pageIndex++;

            }

            @Override
            public void onFailure(String error) {
                // Load-more is left as it was, so the user can retry.
                refreshLayout.finishLoadMore();
                refreshLayout.finishRefresh();

                showToast(error);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so returning from a course's detail screen reloads the list from
        // page 1.
        refreshLayout.autoRefresh();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshCartStatus(CourseSelectEvent event) {

        // Runs on the main thread as ThreadMode.MAIN requires, so it can update the adapter
        // directly.
        ParentUtils.markCourseBought(adapter, event.courseId);

    }

    @Override
    public void onLoadMore(RefreshLayout refreshlayout) {
        getData();
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        pageIndex = 1;
        getData();
    }
}
