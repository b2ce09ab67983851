/*
 * Lists courses of one class type in pages, filtered by area, grade, school, season, period and
 * subject, inside a SmartRefreshLayout. A refresh resets to page 1 and a load-more requests the
 * next page; both go through getData, which replaces or appends adapter data depending on
 * pageIndex. Filters chosen in ClassOptionView overwrite the stored filter fields, but only with
 * non-empty values, and then trigger a refresh. The cart badge loads on create and again on any
 * BaseEvent, and a CourseSelectEvent marks a course as bought in the adapter.
 */
package com.lornevel.parentxstudy.parentlibs.ui.course;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.headerfooter.songhang.library.SmartRecyclerAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.lornevel.library.http.HttpCallback;
import com.lornevel.library.util.Logger2;
import com.lornevel.parentxstudy.parentlibs.R;
import com.lornevel.parentxstudy.parentlibs.base.ParentActivity;
import com.lornevel.parentxstudy.parentlibs.event.BaseEvent;
import com.lornevel.parentxstudy.parentlibs.event.CourseSelectEvent;
import com.lornevel.parentxstudy.parentlibs.request.model.CourseBean;
import com.lornevel.parentxstudy.parentlibs.request.model.CourseListBean;
import com.lornevel.parentxstudy.parentlibs.request.ParentApi;
import com.lornevel.parentxstudy.parentlibs.ui.cart.CartActivity;
import com.lornevel.parentxstudy.parentlibs.ui.course.view.ClassOptionView;
import com.lornevel.parentxstudy.parentlibs.ui.login.NewLoginActivity;
import com.lornevel.parentxstudy.parentlibs.utils.ParentUtils;
import com.lornevel.parentxstudy.parentlibs.utils.UserInfo;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ClassTypeActivity extends ParentActivity implements OnRefreshListener, OnLoadMoreListener {
    private static final String TAG = "ClassTypeActivity";

    ImageView backButton;
    TextView gradeTextView;
    private ImageView searchButton;
    private ImageView cartButton;
    private TextView cartCountView;
    private String classTypeName;
    private SmartRecyclerAdapter smartRecyclerAdapter;
    RecyclerView mRecyclerView;
    CourseAdapter courseAdapter;
    private View footerView;
    private ClassicsFooter footer;
    ClassOptionView optionView;
    View emptyView;

    private SmartRefreshLayout refreshLayout;

    /**
     * Launches the screen. classTypeName becomes the title; courseType is passed to the filter
     * view and to each search request.
     */
    public static void start(Context context, String classTypeName, String courseType) {
        Intent intent = new Intent(context, ClassTypeActivity.class);
        intent.putExtra("classTypeName", classTypeName);
        intent.putExtra("courseType", courseType);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_class_type_layout);
        classTypeName = getIntent().getStringExtra("classTypeName");
        // courseType must be set before initOptionView and before the first getData call, since
        // both pass it on.
        courseType = getIntent().getStringExtra("courseType");
        backButton = (ImageView) findViewById(R.id.iv_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        cartButton = (ImageView) findViewById(R.id.img_cart);
        cartCountView = (TextView) findViewById(R.id.tv_cart_num);
        gradeTextView = (TextView) findViewById(R.id.tv_grade);
        gradeTextView.setText(classTypeName);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        // The footer is kept in a field so handleCourseList can set its finish duration.
        footer = new ClassicsFooter(this).setSpinnerStyle(SpinnerStyle.Translate);
        refreshLayout.setRefreshHeader(new ClassicsHeader(this).setSpinnerStyle(SpinnerStyle.Scale));
        refreshLayout.setRefreshFooter(footer);
        refreshLayout.setOnRefreshListener((OnRefreshListener) this);
        refreshLayout.setOnLoadMoreListener((OnLoadMoreListener) this);

        mRecyclerView = (RecyclerView) findViewById(R.id.recycler);
        courseAdapter = new CourseAdapter(this);
        // The course adapter is wrapped so that a footer view can be attached once the last page
        // is reached.
        smartRecyclerAdapter = new SmartRecyclerAdapter(courseAdapter);
        mRecyclerView.setAdapter(smartRecyclerAdapter);

        initFooterView();

        courseAdapter.setItemClickListener(new CourseAdapter.OnCourseActionListener() {
            @Override
            public void onClick(CourseBean courseBean) {
                CourseDetailActivity.start(ClassTypeActivity.this, courseBean.courseId);
            }

            @Override
            public void onShoppingCar(View view, CourseBean courseBean) {
                courseBean.buyStatus = 3;
                courseAdapter.setBuyStatus(courseBean.buyStatus);
            }


        });

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        emptyView = findViewById(R.id.tv_empty);
        // Grade is read once here, and getData uses this field, so later grade changes in UserInfo
        // do not reach the search while this screen lives.
        gradeCode = UserInfo.getInstance().getGradeCode();
        // autoRefresh fires onRefresh, which sets pageIndex to 1 and calls getData for the first
        // page.
        refreshLayout.autoRefresh();
        searchButton = (ImageView) findViewById(R.id.img_course_search);
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The search screen opens with the subject currently applied here.
                SearchActivity.startSearchActivity(ClassTypeActivity.this, subjectId);
            }
        });
        cartButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logged-out users get a toast and are sent to the login screen instead of the
                // cart.
                if (UserInfo.getInstance().isLogin()) {
                    startActivity(new Intent(ClassTypeActivity.this, CartActivity.class));
                } else {
                    showToast("请先登录");
                    NewLoginActivity.startLoginActivity(ClassTypeActivity.this, true);
                }

            }
        });
        optionView = (ClassOptionView) findViewById(R.id.optionView);
        // The filter values at this point are still the defaults, such as an empty subjectId, plus
        // the courseType taken from the intent.
        initOptionView();
        // Skipped entirely when logged out, so the badge keeps its layout state.
        loadCartCount();
    }

    private void initFooterView() {
        footerView = LayoutInflater.from(getBaseContext()).inflate(R.layout.footer_view, null);
    }

    private void addFooterView() {
        // Called each time a page reports hasMore other than 1; the same inflated view is set
        // every time.
        smartRecyclerAdapter.setFooterView(footerView);
    }

    private void loadCartCount() {
        if (!UserInfo.getInstance().isLogin()) {
            return;
        }
        ParentApi.getInstance().fetchCartCourseCount(new HttpCallback<Integer>() {
            @Override
            public void onSuccess(Integer cartNumber) {
                showCartCount(cartNumber);
            }

            void showCartCount(Integer cartNumber) {
                // Null or zero hides the badge; for example, a count of 3 shows "3".
                if (cartNumber != null && cartNumber != 0) {
                    cartCountView.setVisibility(View.VISIBLE);
                    cartCountView.setText(String.valueOf(cartNumber));
                } else {
                    cartCountView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(String s) {
                // Failures are only logged, and the badge keeps whatever it last showed.
                Logger2.e(TAG, "getCartCount failed s->" + s);
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshCartCount(BaseEvent baseEvent) {
        loadCartCount();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshCartStatus(CourseSelectEvent courseSelectEvent) {
        // Marks the course with the event's id as bought in the adapter's data.
        ParentUtils.markCourseBought(courseAdapter, courseSelectEvent.courseId);
    }

    private void initOptionView() {
        optionView.loadFilters(courseType, UserInfo.getInstance().getGradeCode(), subjectId);
        optionView.hideProgressBar();
        optionView.setOnFilterChooseListener(new ClassOptionView.FilterChooseListener() {
            @Override
            public void onFilterChoose(String areaId, String schoolId, String subjectId, String seasonId, String periodId) {
                // Empty values leave the previous filter in place, so this callback can change a
                // filter but never clear it back to empty.
                if (!TextUtils.isEmpty(schoolId)) {
                    ClassTypeActivity.this.schoolId = schoolId;
                }

                if (!TextUtils.isEmpty(seasonId)) {
                    ClassTypeActivity.this.seasonId = seasonId;
                }

                if (!TextUtils.isEmpty(periodId)) {
                    ClassTypeActivity.this.periodId = periodId;
                }

                if (!TextUtils.isEmpty(subjectId)) {
                    ClassTypeActivity.this.subjectId = subjectId;
                }

                if (!TextUtils.isEmpty(areaId)) {
                    ClassTypeActivity.this.areaId = areaId;
                }
                // Refreshing restarts at page 1 with the updated filters.
                refreshLayout.autoRefresh();
            }
        });
    }

    /**
     * Next page to request. It starts at 1, is reset by onRefresh and is incremented after each
     * page that reports more.
     */
    int pageIndex = 1;
    String gradeCode = "";
    String schoolId = "";
    String seasonId = "";
    String periodId = "";
    String subjectId = "";
    /**
     * "-1" is used as the area id until the filter supplies one.
     */
    String areaId = "-1";
    public String courseType = "";

    private void getData() {
        // Arguments are positional; the literal empty strings are sent for three parameters this
        // screen never filters on.
        getApiHelper().searchCourses(areaId, gradeCode, schoolId, seasonId, subjectId, "", pageIndex, courseType, periodId, "", "", new HttpCallback<CourseListBean>() {

            void handleCourseList(CourseListBean courseListBean) {
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                footer.setFinishDuration(0);
                // Load-more stays enabled only while the server reports hasMore equal to 1.
                refreshLayout.setEnableLoadMore(courseListBean.hasMore == 1);

                // Page 1 replaces the list, so a refresh after filtering discards older results;
                // later pages are appended.
                if (pageIndex == 1) {
                    courseAdapter.setData(courseListBean.list);
                } else {
                    courseAdapter.addData(courseListBean.list);
                }
                courseAdapter.notifyDataSetChanged();
                // The count is checked after the merge, so an empty later page does not hide an
                // already filled list.
                if (courseAdapter.getItemCount() == 0) {
                    emptyView.setVisibility(View.VISIBLE);
                    mRecyclerView.setVisibility(View.GONE);
                } else {
                    emptyView.setVisibility(View.GONE);
                    mRecyclerView.setVisibility(View.VISIBLE);
                }
                // Example: after page 1 with hasMore 1, pageIndex becomes 2 for the next
                // load-more. A page with hasMore 0 leaves pageIndex as is and attaches the footer.
                if (courseListBean.hasMore == 1) {
                    // 下一页
                    pageIndex++;
                } else {
                    addFooterView();
                }
            }

            @Override
            public void onSuccess(CourseListBean courseListBean) {
                handleCourseList(courseListBean);
            }

            @Override
            public void onFailure(String s) {
                // Both indicators are stopped so the layout does not keep spinning. pageIndex is
                // unchanged, so a retry requests the same page.
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                showToast(s);
            }
        });
    }

    @Override
    public void onLoadMore(RefreshLayout refreshlayout) {
        getData();
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        // Reset before getData so the response replaces the list rather than appending to it.
        pageIndex = 1;
        getData();
    }

}
