/*
 * A coupon screen with a back button and three swipeable tabs, one per coupon status, each backed
 * by a CouponsFragment. onCreate lays out the views and pager adapter first and builds the
 * fragments second, because initFragments hands them to the adapter that initView creates. Back
 * presses and tab selections each send a fixed event key through BitmapUtils.sendRequest.
 */
package com.lornevel.parentxstudy.parentlibs.ui.coupons;

import android.content.Context;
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
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.lornevel.parentxstudy.parentlibs.R;
import com.lornevel.parentxstudy.parentlibs.base.ParentActivity;
import com.lornevel.parentxstudy.parentlibs.utils.BitmapUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 优惠券Activity
 */

public class CouponsActivity extends ParentActivity implements View.OnClickListener, OnTabSelectListener,
        OnRefreshLoadMoreListener {

    private SlidingTabLayout tabLayout;
    private ViewPager viewPager;
    private MyPagerAdapter pagerAdapter;
    private List<Fragment> mFragments;
    private int type = 1;
    private int pageIndex = 1;
    private int pageSize = 10;
    /**
     * Tab titles in page order. They are static so the nested pager adapter can read them, and
     * their length sets both the fragment count and the off-screen page limit.
     */
    private static String[] statusTitles = new String[]{"待使用", "已使用", "已过期"};

    /**
     * Packs the course id and type as extras and launches the screen from the given context.
     */
    public static void start(Context context, String courseId, int type) {
        Intent intent = new Intent(context, CouponsActivity.class);
        intent.putExtra("courseId", courseId);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupons);
        initView();
        initFragments();
    }

    private void initView() {
        backView = (ImageView) findViewById(R.id.iv_back);
        backView.setOnClickListener(this);

        titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText("优惠券");

        tabLayout = (SlidingTabLayout) findViewById(R.id.tablayout_coupons);
        viewPager = (ViewPager) findViewById(R.id.viewpager_coupons);
        pagerAdapter = new MyPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // A limit equal to the tab count keeps every page alive while another is selected, so
        // switching tabs does not rebuild fragments.
        viewPager.setOffscreenPageLimit(statusTitles.length);
    }

    private void initFragments() {
        mFragments = new ArrayList<>();
        for (int i = 0; i < statusTitles.length; i++) {
            // Status codes start at 1, so tab 0 gets 1, tab 1 gets 2 and tab 2 gets 3; the second
            // argument is 1 for all of them.
            mFragments.add(CouponsFragment.newInstance(i + 1, 1));
        }
        pagerAdapter.setData(mFragments);
        // Bound after setData so the tab strip reads the adapter's page count and titles.
        tabLayout.setViewPager(viewPager);
        tabLayout.setOnTabSelectListener(this);
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            // Closes the screen, then reports the back event.
            finish();
            BitmapUtils.sendRequest("mine-coupon-goback");
        }
    }


    /**
     * Serves fragments from the list given to setData and takes each page's title from
     * statusTitles at the same position.
     */
    public static class MyPagerAdapter extends FragmentStatePagerAdapter {
        private List<Fragment> fragments = new ArrayList<>();

        public MyPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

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
            return statusTitles[position];
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager drop and recreate every page after each
            // notifyDataSetChanged, so a new list from setData replaces all shown fragments.
            return POSITION_NONE;
        }
    }

    @Override
    public void onTabSelect(int position) {
        // Positions match the three titles in order; any position other than 0 or 1 sends the
        // third key.
        if (position == 0) {
            BitmapUtils.sendRequest("mine-coupon-noUsed");
        } else if (position == 1) {
            BitmapUtils.sendRequest("mine-coupon-used");
        } else {
            BitmapUtils.sendRequest("mine-coupon-timeout");
        }
    }

    @Override
    public void onTabReselect(int position) {

    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {

    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {

    }
}
