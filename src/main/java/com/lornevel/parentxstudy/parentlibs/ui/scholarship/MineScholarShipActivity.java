/*
 * Shows the user's scholarships in three tabs: to be used, used and expired. Each tab is a
 * ScholarshipFragment built with type 1, 2 or 3 in tab order. The tab strip and the pager follow
 * each other. A swipe calls onPageSelected, which moves the tab. A tab tap calls onTabSelect,
 * which moves the pager and sends a tracking event named for that tab through
 * BitmapUtils.sendRequest. The header's right button opens the rules screen and the back icon
 * closes this screen, and each also sends its own event.
 */
package com.lornevel.parentxstudy.parentlibs.ui.scholarship;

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
import com.lornevel.library.util.Logger2;
import com.lornevel.parentxstudy.parentlibs.R;
import com.lornevel.parentxstudy.parentlibs.base.ParentActivity;
import com.lornevel.parentxstudy.parentlibs.utils.BitmapUtils;

import java.util.ArrayList;
import java.util.List;

public class MineScholarShipActivity extends ParentActivity implements ViewPager.OnPageChangeListener, View.OnClickListener, OnTabSelectListener {
    private SlidingTabLayout tabLayout;
    private TextView titleView;
    private TextView operateView;
    private MyPagerAdapter pagerAdapter;
    private List<Fragment> mFragments;
    private ViewPager mViewPager;
    private static String[] tabTitles = {"待使用", "已使用", "已过期"};

    /**
     * Starts this screen with no extras, since none are read.
     */
    public static void startScholarShipActivity(Context context){
        Intent intent = new Intent(context,MineScholarShipActivity.class);
        context.startActivity(intent);
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_scholarship_main);
        backView = (ImageView) findViewById(R.id.iv_back);
        backView.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.tv_title);
        operateView = (TextView) findViewById(R.id.tv_operate);
        mViewPager = (ViewPager) findViewById(R.id.viewpager);
        tabLayout = (SlidingTabLayout) findViewById(R.id.tablayout);
        setupHeader();
        mViewPager.addOnPageChangeListener(this);
        // A limit of 3 covers all three pages, so no page is destroyed while switching tabs.
        mViewPager.setOffscreenPageLimit(3);
        pagerAdapter = new MyPagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(pagerAdapter);

        setupFragments();
    }

    private void setupFragments() {
        mFragments = new ArrayList<>();
        for(int i=0;i<3;i++){
            // i + 1 gives types 1, 2 and 3, matching tabTitles positions 0, 1 and 2.
            Fragment fragment = ScholarshipFragment.newInstance(i+1);//使用类型
            mFragments.add(fragment);
        }
        pagerAdapter.setData(mFragments);
        tabLayout.setViewPager(mViewPager);
        // Registered here so that tab taps reach onTabSelect.
        tabLayout.setOnTabSelectListener(this);
        tabLayout.setCurrentTab(0);
    }

    private void setupHeader() {
        initHeader("奖学金");
        // Passes this activity as the click listener; onClick tells the rule button from the back
        // icon by view id.
        setRightButton("使用规则",this);
        showLine(false);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if(viewId==R.id.tv_operate){
            ScholarShipRuleActivity.start(this);
            // The event is sent after the rules screen has been asked to start.
            BitmapUtils.sendRequest("mine-scholarship-rule");
        }else if(viewId == R.id.iv_back){
            finish();
            // finish does not stop this method, so the go-back event is still sent.
            BitmapUtils.sendRequest("mine-scholarship-goback");
        }
    }

    @Override
    public void onBackPressed() {
        // The back key closes the screen without sending the go-back event that the back icon
        // sends.
        super.onBackPressed();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        Logger2.e("SCHOLARSHIP onPageScrolled-->"+position);
    }

    @Override
    public void onPageSelected(int position) {
        Logger2.e("SCHOLARSHIP position-->"+position);
        // Keeps the highlighted tab in step when the user swipes.
        tabLayout.setCurrentTab(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        Logger2.e("SCHOLARSHIP onPageScrollStateChanged-->"+state);

    }

    @Override
    public void onTabSelect(int position) {
        mViewPager.setCurrentItem(position);
        // Positions 0 and 1 have their own events; any other position, here only 2, sends the
        // expired event.
        if(position == 0){
            BitmapUtils.sendRequest("mine-scholarship-noUsed");
        }else if(position == 1){
            BitmapUtils.sendRequest("mine-scholarship-used");
        }else {
            BitmapUtils.sendRequest("mine-scholarship-timeout");
        }
    }

    @Override
    public void onTabReselect(int position) {

    }
    /**
     * Works like the adapter in ChooseScholarShipMainActivity, but takes titles from this class's
     * three-entry tabTitles, so at most three fragments may be set.
     */
    public static class MyPagerAdapter extends FragmentStatePagerAdapter {
        private List<Fragment> fragments = new ArrayList<>();

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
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
            return tabTitles[position];
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }

}
