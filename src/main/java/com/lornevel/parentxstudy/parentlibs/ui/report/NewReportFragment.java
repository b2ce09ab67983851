/*
 * Hosts the report section as subject tabs over a pager. When the user is logged in, getData
 * fetches the subject list and builds one SingleReportFragment per subject. It then fills the
 * pager adapter and binds the tab strip, or shows an empty image when there is no list or the call
 * fails. EventBus links it to other screens: a ToggleEvent shows or hides a red dot, a HomeEvent
 * reloads the subjects, and a ResultEvent is posted after each load and each page change.
 */
package com.lornevel.parentxstudy.parentlibs.ui.report;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.flyco.tablayout.SlidingTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.lornevel.library.http.HttpCallback;
import com.lornevel.library.util.Logger2;
import com.lornevel.parentxstudy.parentlibs.R;
import com.lornevel.parentxstudy.parentlibs.base.BaseFragment;
import com.lornevel.parentxstudy.parentlibs.event.HomeEvent;
import com.lornevel.parentxstudy.parentlibs.event.ResultEvent;
import com.lornevel.parentxstudy.parentlibs.event.ToggleEvent;
import com.lornevel.parentxstudy.parentlibs.request.model.CourseSubjectBean;
import com.lornevel.parentxstudy.parentlibs.utils.UserInfo;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 报告模块主页
 */

public class NewReportFragment extends BaseFragment implements ViewPager.OnPageChangeListener, View.OnClickListener, OnTabSelectListener {
    @Override
    protected void onVisibleToUser() {
        super.onVisibleToUser();
    }

    @Override
    public void onFragmentRefresh() {
        super.onFragmentRefresh();
        Logger2.d("NewReportFragment onFragmentRefresh");
        getData();
    }

    private SlidingTabLayout tabLayout;
    private ViewPager mViewPager;
    private ReportPagerAdapter pagerAdapter;
    private ArrayList<Fragment> mFragments;
    private int mCurrentPosition;
    private ImageView emptyView;
    private View redDot;
    private ImageView backImage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so the layout's root does not get layout params from container.
        View view = inflater.inflate(R.layout.fragment_report_main, null);
        tabLayout = (SlidingTabLayout) view.findViewById(R.id.tablayout);
        emptyView = (ImageView) view.findViewById(R.id.tv_empty);
        mViewPager = (ViewPager) view.findViewById(R.id.viewpager);
        backImage = (ImageView) view.findViewById(R.id.iv_back);
        redDot = view.findViewById(R.id.view_red_dot);
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the whole host activity, not just this fragment.
                getActivity().finish();
            }
        });
        mViewPager.addOnPageChangeListener(this);
        // The child fragment manager makes the pages children of this fragment, so they follow its
        // lifecycle.
        pagerAdapter = new ReportPagerAdapter(getChildFragmentManager());
        mViewPager.setAdapter(pagerAdapter);
        // Subjects load as soon as the view exists. Later reloads come from onFragmentRefresh and
        // HomeEvent.
        getData();
        return view;
    }

    /**
     * redDot is null until onCreateView runs, hence the guard. A true flag shows the dot and a
     * false flag hides it. An INVISIBLE dot is left as is by both branches.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowRedDot(ToggleEvent event) {
        if (redDot != null) {
            if (event.flag) {
                if (redDot.getVisibility() == View.GONE) {
                    redDot.setVisibility(View.VISIBLE);
                }
            } else {
                if (redDot.getVisibility() == View.VISIBLE) {
                    redDot.setVisibility(View.GONE);
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNewReportRefreshEvent(HomeEvent event) {
        getData();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void getData() {
        // When the user is not logged in, nothing is fetched and the views keep their current
        // state.
        if (UserInfo.getInstance().isLogin()) {


            getApiHelper().fetchCourseSubjects(new HttpCallback<CourseSubjectBean>() {//获取列表

                @Override
                public void onSuccess(CourseSubjectBean courseSubjectBean) {

                    // Only a null list shows the empty image. An empty list takes the other branch
                    // and gives a pager with no pages and no empty image.
                    if (courseSubjectBean == null || courseSubjectBean.getList() == null) {
                        tabLayout.setVisibility(View.GONE);
                        mViewPager.setVisibility(View.GONE);
                        emptyView.setVisibility(View.VISIBLE);
                    } else {
                        // A new list on each load, so the adapter never keeps a page from an
                        // earlier subject list.
                        mFragments = new ArrayList<>();
                        // A limit equal to the subject count keeps every page alive while the user
                        // swipes, so no subject page is destroyed and rebuilt. With 4 subjects the
                        // limit is 4, which covers the 3 pages besides the current one.
                        mViewPager.setOffscreenPageLimit(courseSubjectBean.getList().size());
                        for (CourseSubjectBean.ListBean listBean : courseSubjectBean.getList()) {
                            Logger2.d("NewReportFragment code:" + listBean.getCode());
                            // Each page gets its subject's code, plus mode 1.
                            mFragments.add(SingleReportFragment.newInstance(listBean.getCode(), 1));
                        }

                        // Must come before setViewPager so the tabs are built from the new page
                        // count and titles.
                        pagerAdapter.setData(mFragments, courseSubjectBean.getList());
                        tabLayout.setViewPager(mViewPager);
                        // Reverses the GONE set by an earlier failed or null load.
                        showTabLayout(courseSubjectBean.getList().size(), tabLayout);
                        mViewPager.setVisibility(View.VISIBLE);
                        emptyView.setVisibility(View.GONE);
                        // The same ResultEvent is posted on every page change below. It is posted once
                        // the pager has laid out, so that its pages exist to receive it.
                        mViewPager.post(new Runnable() {
                            @Override
                            public void run() {
                                EventBus.getDefault().post(new ResultEvent());
                            }
                        });
                    }
                }

                @Override
                public void onFailure(String errMsg) {
                    // A failed load hides any tabs and pages shown before, not just the current
                    // state.
                    tabLayout.setVisibility(View.GONE);
                    mViewPager.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    private void showTabLayout(int num, View view) {
        // Only the visibility is changed.
        view.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        Logger2.d("onPageSelected position:" + position);
        mCurrentPosition = position;
        EventBus.getDefault().post(new ResultEvent());
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }


    /**
     * Pairs each page with a subject by index, so the two lists from setData must have the same
     * length and order.
     */
    private class ReportPagerAdapter extends FragmentStatePagerAdapter {

        /**
         * Starts empty so getCount is 0 before the first load. subjects stays null until then, and
         * no title is asked for while the count is 0.
         */
        private List<Fragment> fragments = new ArrayList<>();
        private List<CourseSubjectBean.ListBean> subjects;

        public void setData(List<Fragment> datas, List<CourseSubjectBean.ListBean> listBeans) {
            // The caller's lists are stored by reference, not copied.
            fragments = datas;
            subjects = listBeans;
            notifyDataSetChanged();
        }

        public ReportPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The tab strip reads tab names from these titles.
            return subjects.get(position).getName();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager drop every current page on notifyDataSetChanged and
            // fetch new ones from getItem, so a reload never shows fragments from the old list.
            return POSITION_NONE;
        }
    }

    @Override
    public void onTabSelect(int position) {
    }

    @Override
    public void onTabReselect(int position) {

    }


}
