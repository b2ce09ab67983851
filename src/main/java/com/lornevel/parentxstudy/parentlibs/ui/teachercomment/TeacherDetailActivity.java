/*
 * A teacher detail screen. The caller passes a serialized TeacherBean and a favorite flag through
 * the intent. onCreate reads them, binds the views and builds a tab bar and a two-page pager
 * (teacher moments, teacher courses) that keep each other in sync. It then starts a delayed
 * auto-refresh; each refresh reloads the profile header and the moments page. The isFavorite field
 * is set by the profile load, flipped by the follow request, and read by the collapse handler and
 * the follow toggle. Scrolling and pulling the header drive the image position, image width and
 * toolbar transparency.
 */
package com.lornevel.parentxstudy.parentlibs.ui.teachercomment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.listener.SimpleMultiPurposeListener;
import com.lornevel.library.util.DensityUtils;
import com.lornevel.library.util.ScreenUtils;
import com.lornevel.library.util.Logger2;
import com.lornevel.library.http.OriginalModel;
import com.lornevel.library.http.HttpCallback;
import com.lornevel.parentxstudy.parentlibs.R;
import com.lornevel.parentxstudy.parentlibs.base.BaseActivity;
import com.lornevel.parentxstudy.parentlibs.request.model.FollowBean;
import com.lornevel.parentxstudy.parentlibs.request.model.TabEntity;
import com.lornevel.parentxstudy.parentlibs.request.model.TeacherBean;
import com.lornevel.parentxstudy.parentlibs.utils.StatusBarHelper;
import com.lornevel.parentxstudy.parentlibs.utils.ToastUtils;
import com.lornevel.parentxstudy.parentlibs.utils.ParentUtils;
import com.lornevel.parentxstudy.parentlibs.utils.KeyboardUtils;
import com.lornevel.parentxstudy.parentlibs.utils.DialogUtils;

import java.util.ArrayList;
import java.util.List;

public class TeacherDetailActivity extends BaseActivity implements AppBarLayout.OnOffsetChangedListener, View.OnClickListener, OnTabSelectListener, OnRefreshListener {
    private static final String TAG = "TeacherDetailActivity";
    private ImageView backBtn;
    private ImageView topimg;
    private SmartRefreshLayout refreshLayout;
    AppBarLayout appbarlayout;
    CollapsingToolbarLayout collapsing;
    private TextView toolbarname;
    private TextView toolbarfollowBtn;
    private SimpleDraweeView avatar;
    private TextView name;
    private TextView followBtn;
    private TextView desc;
    Toolbar toolbar;
    Toolbar toolbar1;
    private CommonTabLayout tabLayout;
    private RelativeLayout teacherinfolayout;
    private ViewPager mViewPager;
    private MyPagerAdapter pagerAdapter;
    private String teacherId;
    private int type;
    private static String[] tabTitles = new String[]{"教师动态", "教师课程"};
    private ArrayList<CustomTabEntity> tabEntities = new ArrayList<>();
    private List<Fragment> mFragments = new ArrayList<>();
    /**
     * Pixel threshold on the AppBarLayout offset. Once the bar has scrolled up more than 130 px
     * (offset below -130), the toolbar follow button may appear.
     */
    public static int VERTICALOFFSET = -130;
    private int screenWidth = 0;
    /**
     * Follow state. It is filled from the server in getData, inverted after each successful follow
     * request, and used to choose button labels and toolbar button visibility.
     */
    private boolean isFavorite = false;
    /**
     * Read from the "hasFavorite" extra, defaulting to 0, and passed unchanged to getTeacherInfo.
     */
    private int flag;
    private TeacherBean teacherBean;
    private TeacherMomentFragment momentFragment;

    /**
     * The extra keys written here must match the ones read back in getArgument.
     */
    public static void startTeahcerDetailActivity(Context context, TeacherBean teacherBean, int flag) {
        Intent intent = new Intent(context, TeacherDetailActivity.class);
        intent.putExtra("hasFavorite", flag);
        intent.putExtra("teacherBean", teacherBean);
        context.startActivity(intent);
    }

    /**
     * If no TeacherBean was passed, teacherId stays null and type stays 0. Both are still handed
     * to the fragments and the API calls.
     */
    private void getArgument() {
        flag = getIntent().getIntExtra("hasFavorite", 0);
        teacherBean = (TeacherBean) getIntent().getSerializableExtra("teacherBean");
        if (teacherBean != null) {
            teacherId = String.valueOf(teacherBean.userId);
            type = teacherBean.type;

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarHelper.setTranslucent(this, 0, null);
        setContentView(R.layout.activity_teacher_center_detail_layout);
        // Must run before initViewPager, because the fragments are created with teacherId and
        // type.
        getArgument();
        initView();
        this.refreshLayout.setEnableLoadMore(false);
        this.refreshLayout.setOnRefreshListener(this);
        appbarlayout.addOnOffsetChangedListener(this);
        KeyboardUtils.setupToolbar(this, toolbar);
        KeyboardUtils.setupToolbar(this, toolbar1);
        // Cached for the pull-to-stretch effect on the header image in initRefresh.
        screenWidth = ScreenUtils.getScreenWidth(this);
        initTabs();
        initViewPager();
        // Called last because the auto-refresh leads to onRefresh, which uses momentFragment
        // created in initViewPager.
        initRefresh();
    }

    /**
     * One tab per entry in tabTitles. The adapter titles come from the same array, so tab order
     * must match the fragment order added in initViewPager.
     */
    private void initTabs() {
        for (int i = 0; i < tabTitles.length; i++) {
            tabEntities.add(new TabEntity(tabTitles[i]));
        }
        tabLayout.setTabData(tabEntities);
        tabLayout.setOnTabSelectListener(this);
        tabLayout.setCurrentTab(0);
    }

    private void initView() {
        backBtn = (ImageView) findViewById(R.id.backBtn);
        topimg = (ImageView) findViewById(R.id.topimg);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        appbarlayout = (AppBarLayout) findViewById(R.id.appbarlayout);
        collapsing = (CollapsingToolbarLayout) findViewById(R.id.collapsing);
        toolbarname = (TextView) findViewById(R.id.toolbarname);
        toolbarfollowBtn = (TextView) findViewById(R.id.toolbarfollowBtn);
        avatar = (SimpleDraweeView) findViewById(R.id.avatar);
        name = (TextView) findViewById(R.id.name);
        followBtn = (TextView) findViewById(R.id.followBtn);
        desc = (TextView) findViewById(R.id.desc);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar1 = (Toolbar) findViewById(R.id.toolbar1);
        tabLayout = (CommonTabLayout) findViewById(R.id.tabLayout);
        teacherinfolayout = (RelativeLayout) findViewById(R.id.teacherinfolayout);
        mViewPager = (ViewPager) findViewById(R.id.viewpager);
        backBtn = (ImageView) findViewById(R.id.backBtn);

        backBtn.setOnClickListener(this);
        followBtn.setOnClickListener(this);
        toolbarfollowBtn.setOnClickListener(this);

        ParentUtils.setBoldText(name, (float) 1);

    }

    /**
     * Loads the teacher profile with teacherId and flag. The success result is cast to
     * FollowBean.ItemsBean. Both success and failure call finishRefresh, so the pull-to-refresh
     * header always closes.
     */
    private void getData() {
        getApiHelper().getTeacherInfo(teacherId, flag, new HttpCallback() {
            @Override
            public void onSuccess(Object s) {
                getMomentTeacherInfo((FollowBean.ItemsBean) s);
            }

            public void getMomentTeacherInfo(FollowBean.ItemsBean itemsBean) {
                refreshLayout.finishRefresh();
                // A null item leaves the header as it was, but the refresh has already been
                // finished above.
                if (itemsBean == null) {
                    Logger2.e(TAG, "getMomentTeacherInfo itemsBean=null");
                    return;
                }
                name.setText(itemsBean.getName());

                desc.setText(itemsBean.getTeacherLabel());

                // Only a status of 1 counts as following; any other value shows the "+ 关注" label
                // on both buttons.
                isFavorite = itemsBean.getFavoriteStatus() == 1 ? true : false;
                avatar.setImageURI(itemsBean.getHeadPic());
                followBtn.setText(isFavorite ? "已关注" : "+ 关注");
                toolbarfollowBtn.setText(isFavorite ? "已关注" : "+ 关注");
                toolbarname.setText(itemsBean.getName());
            }

            @Override
            public void onFailure(String error) {
                refreshLayout.finishRefresh();
                ToastUtils.showToast(error);
                Logger2.e(TAG, "getMomentTeacherInfo failed s->" + error);
            }
        });

    }

    private void initRefresh() {
        // Starts a refresh after 200 ms, which calls onRefresh and performs the first data load.
        refreshLayout.autoRefresh(200);
        refreshLayout.setOnMultiPurposeListener(new SimpleMultiPurposeListener() {
            @Override
            public void onHeaderMoving(RefreshHeader header, boolean isDragging, float percent, int offset, int velocity, int offsetMax) {
                // Fades toolbar1 as the header is pulled: percent 0 gives alpha 1, 0.5 gives 0.5,
                // and 1 or more gives 0.
                float alpha = 1 - Math.min(percent, 1);
                toolbar1.setAlpha(alpha);
                // Widen the header image while pulling down, keeping it centered
                if (offset <= 100) {

                    ViewGroup.LayoutParams layoutParams = topimg.getLayoutParams();
                    // With screenWidth 1080 and offset 60, the width becomes 1140 and the left
                    // margin -30, so the extra width is split evenly on both sides. The top margin
                    // stays at -100dp. Past 100 px the last applied size is kept.
                    layoutParams.width = screenWidth + offset;
                    ((ViewGroup.MarginLayoutParams) layoutParams).setMargins(-(layoutParams.width - screenWidth) / 2, -DensityUtils.dp2px(TeacherDetailActivity.this, 100.0F), 0, 0);
                    topimg.requestLayout();
                }


            }
        });


    }

    private void initViewPager() {
        // Kept in a field so onRefresh can refresh the moments list together with the header.
        momentFragment = TeacherMomentFragment.newInstance(teacherId, null, AllTeacherMomentActivity.SINGLE_TEAHCER_DATATYPE, 0);
        mFragments.add(momentFragment);
        mFragments.add(TeacherCourseFragment.newInstance(teacherId, type));
        pagerAdapter = new MyPagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(pagerAdapter);
        // Called after setAdapter; notifyDataSetChanged then makes the pager pick up both
        // fragments.
        pagerAdapter.setData(mFragments);
        mViewPager.setCurrentItem(0);
        // Keeps the tab bar in step when the user swipes; onTabSelect handles the other direction.
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                tabLayout.setCurrentTab(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    @Override
    public void onTabSelect(int i) {
        mViewPager.setCurrentItem(i);
    }

    @Override
    public void onTabReselect(int i) {

    }

    /**
     * Reloads the header and the moments page. The course page is not refreshed here.
     */
    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        getData();
        momentFragment.refresh();
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // The total scroll range, read on every call because it depends on the current layout.
        final int width = appBarLayout.getTotalScrollRange();//实时动态获取appbarlayout总长度
        // Moves the header image by the same offset so it scrolls with the collapsing bar.
        topimg.setTranslationY(verticalOffset);//整个图片的位置

        // The offset is 0 when fully expanded and grows more negative while collapsing. The
        // toolbar follow button shows only past the threshold and only while not following.
        if (verticalOffset < VERTICALOFFSET) {
            if (isFavorite) {
                toolbarfollowBtn.setVisibility(View.GONE);
            } else {
                toolbarfollowBtn.setVisibility(View.VISIBLE);
            }
        } else {
            toolbarfollowBtn.setVisibility(View.GONE);
        }
        // Maps the collapse progress to 0..255. With a range of 400, an offset of -200 gives 127,
        // and full collapse (-400) gives 255.
        int alpha = (int) Math.abs((255f / width) * verticalOffset);

        // The toolbar background (white), the name (black) and the follow text (white) all fade in
        // together as the bar collapses.
        toolbar1.setBackgroundColor(Color.argb(alpha, 255, 255, 255));
        toolbarname.setTextColor(Color.argb(alpha, 0, 0, 0));
        toolbarfollowBtn.setTextColor(Color.argb(alpha, 255, 255, 255));

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.backBtn) {
            finish();
        } else if (id == R.id.followBtn || id == R.id.toolbarfollowBtn) {
            toggleFollow();
        }
    }

    /**
     * Unfollowing needs confirmation in a dialog and then sends 0. Following sends 1 at once with
     * no dialog.
     */
    private void toggleFollow() {
        if (isFavorite) {
            DialogUtils.showDialog(this, "温馨提示", "真的要取消关注吗？", "取消关注", new DialogUtils.DialogButtonListener() {
                @Override
                public void onClick(Dialog dialog) {
                    dialog.dismiss();
                    updateFollowState(toolbarfollowBtn, 0, followBtn);
                }
            }, "我再想想", new DialogUtils.DialogButtonListener() {
                @Override
                public void onClick(Dialog dialog) {
                    dialog.dismiss();
                }
            });
        } else {
            updateFollowState(toolbarfollowBtn, 1, followBtn);
        }
    }

    /**
     * The flag parameter shadows the field of the same name and is the value sent to
     * setFollowStatus. If the request fails, a toast is shown and isFavorite and the labels stay
     * unchanged.
     */
    private void updateFollowState(final TextView toolbarButton, int flag, final TextView button) {
        getApiHelper().setFollowStatus(teacherId, flag, new HttpCallback() {
            @Override
            public void onSuccess(Object s) {
                onFollowResult((OriginalModel) s);
            }

            public void onFollowResult(OriginalModel s) {
                // The new state comes from inverting isFavorite, not from the requested flag or
                // the returned model. Both buttons get the same label.
                if (isFavorite) {
                    isFavorite = false;
                    toolbarButton.setText("+ 关注");
                    button.setText("+ 关注");
                } else {
                    isFavorite = true;
                    toolbarButton.setText("已关注");
                    button.setText("已关注");
                }

            }

            @Override
            public void onFailure(String error) {
                ToastUtils.showToast(error);
            }
        });
    }


    /**
     * Serves the activity's fragment list to the ViewPager. getPageTitle indexes tabTitles, so the
     * list must not hold more fragments than there are titles.
     */
    public static class MyPagerAdapter extends FragmentStatePagerAdapter {

        private List<Fragment> fragments = new ArrayList<>();

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        public void setData(List<Fragment> fragments) {
            // Keeps the caller's list object itself, so the adapter and mFragments share the same
            // list.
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
         * Returning POSITION_NONE makes every notifyDataSetChanged discard and rebuild the pages
         * instead of reusing them by position.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }
}
