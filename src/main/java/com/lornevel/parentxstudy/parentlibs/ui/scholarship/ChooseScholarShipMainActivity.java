/*
 * Lets the user pick scholarships for an order from two tabs, one for usable and one for unusable
 * scholarships. onCreate wires the close icon, title, tab strip and view pager, attaching an
 * adapter that starts empty. Then readIntentExtras packs the caller's extras into one
 * ScholarshipParamsBean. Only after that does setupFragments build the two
 * ChooseScholarShipFragment pages, and both receive that same bean. readIntentExtras must
 * therefore stay before setupFragments. Leaving by the close icon or the back key plays
 * translate_out as both transition animations.
 */
package com.lornevel.parentxstudy.parentlibs.ui.scholarship;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.flyco.tablayout.SlidingTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.lornevel.library.util.Logger2;
import com.lornevel.parentxstudy.parentlibs.R;
import com.lornevel.parentxstudy.parentlibs.base.ParentActivity;
import com.lornevel.parentxstudy.parentlibs.request.model.NewOrderCreateRequest;
import com.lornevel.parentxstudy.parentlibs.request.model.OrderConfirmBean;
import com.lornevel.parentxstudy.parentlibs.utils.DialogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 勾选奖学金
 */
public class ChooseScholarShipMainActivity extends ParentActivity implements ViewPager.OnPageChangeListener, View.OnClickListener, OnTabSelectListener {

    /**
     * Intent extra keys a caller uses to fill this screen. readIntentExtras reads each one only
     * when it is present, so a missing key keeps the field's default below.
     */
    public static final String PARAM_SCHOLARSHIPIDS = "param_scholarshipIds";
    //存订单的所有课程
    public static final String PARAM_ORDERBEAN = "param_orderbean";
    public static final String PARAM_COURSEIDS = "param_courseids";
    public static final String PARAM_USE_COUPON_ID = "userCouponId";
    public static final String AUTO_MATCH_SCHOLARSHIP = "auto_match_scholarship";
    private SlidingTabLayout tabLayout;
    private static String[] tabTitles = {"可用奖学金", "不可用奖学金"};
    private List<NewOrderCreateRequest.RequestCourseBean> requestCourseBeanList;

    private MyPagerAdapter pagerAdapter;
    private List<Fragment> mFragments;
    private ViewPager mViewPager;
    private TextView titleView;
    private ImageView backView;
    private OrderConfirmBean mOrderConfirmBean;
    public static final String SELECTED_SCHOLARSHIP_KEY = "selected_scholarship_key";
    public static final String SELECTED_COURSE_KEY = "selected_course_key";
    public static final String SELECTED_NO_USE_SCHOLARSHIP_KEY = "selected_no_use_scholarship_key";
    public static final String SELECTED_AUTOMATCH_SCHOLARSHIP_KEY = "selected_automatch_scholarship_key";
    //传入
    private List<String> defaultSelectedList;
    /**
     * Empty by default, but replaced by the extra's list when PARAM_COURSEIDS is present.
     */
    private List<String> courseIds = new ArrayList<>();
    private boolean unUseScholarship = false;
    /**
     * Auto-matching is on unless the caller passes SELECTED_AUTOMATCH_SCHOLARSHIP_KEY with false.
     */
    private boolean isAutoMatch = true;
    private ScholarshipParamsBean scholarshipParams;
    private String userCouponId;

    /**
     * Copies the extras into fields and then into scholarshipParams. When extras are absent,
     * defaultSelectedList, mOrderConfirmBean and userCouponId stay null, courseIds stays empty,
     * unUseScholarship stays false and isAutoMatch stays true.
     */
    private void readIntentExtras() {
        // Reset to an empty list so the bean gets an empty list, not null, when
        // SELECTED_COURSE_KEY is absent.
        requestCourseBeanList = new ArrayList<>();
        Intent intent = getIntent();
        if (intent.hasExtra(PARAM_SCHOLARSHIPIDS)) {
            defaultSelectedList = intent.getStringArrayListExtra(PARAM_SCHOLARSHIPIDS);
        }
        if (intent.hasExtra(PARAM_COURSEIDS)) {
            courseIds = intent.getStringArrayListExtra(PARAM_COURSEIDS);
        }
        if (intent.hasExtra(SELECTED_NO_USE_SCHOLARSHIP_KEY)) {
            unUseScholarship = intent.getBooleanExtra(SELECTED_NO_USE_SCHOLARSHIP_KEY, false);
        }
        if (intent.hasExtra(SELECTED_AUTOMATCH_SCHOLARSHIP_KEY)) {
            isAutoMatch = intent.getBooleanExtra(SELECTED_AUTOMATCH_SCHOLARSHIP_KEY, true);
        }
        Logger2.d("unUseScholarship->" + unUseScholarship + "<>isAutoMatch->" + isAutoMatch);
        if (intent.hasExtra(PARAM_ORDERBEAN)) {
            mOrderConfirmBean = (OrderConfirmBean) intent.getSerializableExtra(PARAM_ORDERBEAN);
        }
        if (intent.hasExtra(SELECTED_COURSE_KEY)) {
            // Only the List type is checked at runtime here; because of erasure, the element type
            // is not checked until elements are read.
            requestCourseBeanList = (List<NewOrderCreateRequest.RequestCourseBean>) intent.getSerializableExtra(SELECTED_COURSE_KEY);
        }
        if(intent.hasExtra(PARAM_USE_COUPON_ID)){
            userCouponId = getIntent().getStringExtra(PARAM_USE_COUPON_ID);
        }

        // Built last so that it carries the final value of every field read above.
        scholarshipParams = new ScholarshipParamsBean();
        scholarshipParams.setAutoMatch(isAutoMatch);
        scholarshipParams.setCourseIds(courseIds);
        scholarshipParams.setDefaultSelectedList(defaultSelectedList);
        scholarshipParams.setmOrderConfirmBean(mOrderConfirmBean);
        scholarshipParams.setUnUseScholarship(unUseScholarship);
        scholarshipParams.setRequestCourseBeanList(requestCourseBeanList);
        scholarshipParams.setUserCouponId(userCouponId);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_scholarship_main);
        DialogUtils.setupDialogWindow(this);
        tabLayout = (SlidingTabLayout) findViewById(R.id.tablayout);
        mViewPager = (ViewPager) findViewById(R.id.viewpager);

        backView = (ImageView) findViewById(R.id.iv_close);
        backView.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.title);
        setupTitle();
        mViewPager.addOnPageChangeListener(this);
        // With only two pages, a limit of 2 keeps both fragments alive while switching tabs.
        mViewPager.setOffscreenPageLimit(2);
        pagerAdapter = new MyPagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(pagerAdapter);
        // Runs after the adapter is attached, while the adapter still reports zero pages. The
        // pages appear when setupFragments calls setData.
        readIntentExtras();

        setupFragments();
    }

    private void setupTitle() {
        titleView.setText("奖学金");
    }

    private void setupFragments() {
        mFragments = new ArrayList<>();
        // i = 0 and 1 give type codes 200 and 201, so page 0 (type 200) is shown under 可用奖学金 and
        // page 1 (type 201) under 不可用奖学金.
        for (int i = 0; i < 2; i++) {
            Fragment fragment = ChooseScholarShipFragment.newInstance(200 + i, scholarshipParams);//使用类型
            mFragments.add(fragment);
        }
        pagerAdapter.setData(mFragments);
        // Bound after setData so the tab strip builds its tabs from the two page titles.
        tabLayout.setViewPager(mViewPager);
    }

    @Override
    public void onTabSelect(int position) {
    }

    @Override
    public void onTabReselect(int position) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.iv_close) {
            // finish is called first; the override then sets translate_out as both the incoming
            // and the outgoing transition.
            finish();
            overridePendingTransition(R.anim.translate_out, R.anim.translate_out);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.translate_out, R.anim.translate_out);
    }

    /**
     * Serves a fixed list of fragments. Titles come from the outer tabTitles array by position, so
     * the list must not be longer than that array's two entries.
     */
    public static class MyPagerAdapter extends FragmentStatePagerAdapter {
        private List<Fragment> fragments = new ArrayList<>();

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Keeps the caller's list itself, not a copy, and tells the pager to refresh.
         */
        public void setData(List<Fragment> fragments) {
            this.fragments = fragments;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles[position];
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        /**
         * POSITION_NONE marks every current page as gone on each notifyDataSetChanged, so the
         * pager rebuilds all pages from getItem after setData.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }
}
