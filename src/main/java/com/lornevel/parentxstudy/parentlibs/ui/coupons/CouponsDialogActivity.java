/*
 * Shows a dialog-styled coupon picker that is opened for a result and, on confirm, returns a
 * CouponBean holding the chosen user coupon id. The launcher picks one of two modes through the
 * "fromType" extra. Mode 1 shows a single CourseDetailCouponsFragment for one course id and hides
 * the tabs, the option row and the confirm button. Mode 2 pages between an available and an
 * unavailable CouponsFragment built for a list of course ids. In mode 2 the chosen id lives in
 * userCouponId and is kept in step by the "don't use" check box and the available fragment's
 * selection callback.
 */
package com.lornevel.parentxstudy.parentlibs.ui.coupons;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.flyco.tablayout.SlidingTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.lornevel.parentxstudy.parentlibs.R;
import com.lornevel.parentxstudy.parentlibs.base.ParentActivity;
import com.lornevel.parentxstudy.parentlibs.request.model.CouponBean;
import com.lornevel.parentxstudy.parentlibs.utils.BitmapUtils;
import com.lornevel.parentxstudy.parentlibs.utils.DialogUtils;
import com.lornevel.parentxstudy.parentlibs.utils.KeyboardUtils;
import com.lornevel.parentxstudy.parentlibs.utils.ParentUtils;

import java.util.ArrayList;
import java.util.List;

public class CouponsDialogActivity extends ParentActivity {

    /**
     * Page titles read by position in MyPagerAdapter.getPageTitle; there are two entries, so the
     * pager can title at most two pages.
     */
    private static String[] tabTitles = {"可用优惠券", "不可用优惠券"};
    /**
     * Intent extra key under which the confirm button returns the CouponBean to the caller.
     */
    public final static String RESULT_COUPON = "coupon";
    private CouponsFragment availableFragment, unavailableFragment;
    private CourseDetailCouponsFragment courseDetailFragment;
    private ViewPager viewPager;
    private SlidingTabLayout tabLayout;
    private List<Fragment> mFragments;
    private MyPagerAdapter pagerAdapter;
    private TextView titleView;
    private CheckBox noUseCheckBox;
    private RelativeLayout couponsLayout;
    private LinearLayout useLayout;
    private Button confirmButton;
    /**
     * Request code that both start methods pass to startActivityForResult; callers match it when
     * the result comes back.
     */
    public static final int REQUEST_CODE_COUPON = 1234;
    private ImageView closeButton;
    /**
     * "-1" means no coupon is used; this is the default until mode 2 reads an id from the intent,
     * and initViews sets the check box from it.
     */
    private String userCouponId = "-1";
    /**
     * Only 1 and 2 are acted on; any other value leaves the fragment list empty and adds no
     * mode-specific listeners.
     */
    private int fromType;//用来标识打开优惠券弹窗的入口
    private String courseId;
    private List<String> courseIds;

    /**
     * Mode 2 launcher. The list is cast to ArrayList, so callers must pass an ArrayList or the
     * cast throws ClassCastException. The ids go under the same "courseId" key that mode 1 uses
     * for a single string.
     */
    public static void start(Activity activity, List<String> courseIds, int type,String userCouponId) {
        Intent intent = new Intent(activity, CouponsDialogActivity.class);
        intent.putStringArrayListExtra("courseId", (ArrayList<String>) courseIds);
        intent.putExtra("fromType", type);
        intent.putExtra("userCouponId", userCouponId);
        activity.startActivityForResult(intent, REQUEST_CODE_COUPON);
        activity.overridePendingTransition(R.anim.translate_in, R.anim.translate_out);
    }


    /**
     * Mode 1 launcher. No userCouponId extra is sent, so the field keeps "-1" and the check box
     * starts checked.
     */
    public static void start(Activity activity, String courseId, int type) {
        Intent intent = new Intent(activity, CouponsDialogActivity.class);
        intent.putExtra("courseId", courseId);
        intent.putExtra("fromType", type);
        activity.startActivityForResult(intent, REQUEST_CODE_COUPON);
        activity.overridePendingTransition(R.anim.translate_in, R.anim.translate_out);
    }

    @Override
    public void finish() {
        super.finish();
        // Plays the same animation pair on close that the start methods use on open.
        overridePendingTransition(R.anim.translate_in, R.anim.translate_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_coupons_dialog);
        DialogUtils.setupDialogWindow(this);

        // Order matters: initViews needs userCouponId from getArgument, setupFragments needs the
        // adapter and views from initViews, and setListener registers on availableFragment, which
        // setupFragments creates.
        getArgument();
        initViews();
        setupFragments();
        setListener();
    }

    private void getArgument() {
        // A missing extra counts as mode 1.
        fromType = getIntent().getIntExtra("fromType", 1);
        if (fromType == 1) {//课程详情页进入,只可见可用优惠券列表
            courseId = getIntent().getStringExtra("courseId");
        } else if (fromType == 2) {
            courseIds = getIntent().getStringArrayListExtra("courseId");
            // Replaces the "-1" default with whatever id the caller passed, so the dialog opens
            // with that coupon preselected.
            userCouponId = getIntent().getStringExtra("userCouponId");
        }
    }

    private void initViews() {
        closeButton = (ImageView) findViewById(R.id.iv_close);
        titleView = (TextView) findViewById(R.id.title);
        viewPager = (ViewPager) findViewById(R.id.viewpager_coupons_dialog);
        tabLayout = (SlidingTabLayout) findViewById(R.id.tablayout_coupons_dialog);
        // The adapter is attached empty here, and setupFragments fills it later through setData.
        pagerAdapter = new MyPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        useLayout = (LinearLayout) findViewById(R.id.ll_coupons_dialog);
        noUseCheckBox = (CheckBox) findViewById(R.id.img_coupons_dialog_check);
        couponsLayout = (RelativeLayout) findViewById(R.id.rl_couponse_dialog);

        confirmButton = (Button) findViewById(R.id.button_coupons_confirm);

        // Comparing from the literal side avoids a NullPointerException if the caller passed a
        // null id. Any id other than "-1" leaves the box clear so the coupon marked in the list
        // stands as the choice.
        if ("-1".equals(userCouponId)) {//进来时，不使用优惠券默认选中
            noUseCheckBox.setChecked(true);
        }else {
            noUseCheckBox.setChecked(false);
        }
    }


    private void setListener() {
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishes without calling setResult, so the caller receives RESULT_CANCELED. Both
                // close event strings are sent whichever mode is open.
                finish();
                BitmapUtils.sendRequest("courseDetails-couponPage-close");
                BitmapUtils.sendRequest("cart-confirmOrder-couponPage-close");
            }
        });
        // Mode 1 wires no extra listeners; only close and confirm are active.
        if (fromType == 1) {

        } else if (fromType == 2) {
            // Checking the box clears every selection in the available list, resets the id to "-1"
            // and makes the box unclickable, so the user cannot uncheck it directly. It is
            // unchecked only by onCouponSelected, whose setChecked(false) runs this listener again
            // with false and makes the box clickable.
            noUseCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    BitmapUtils.sendRequest("cart-confirmOrder-couponPage-notUse");
                    if (isChecked) {
                        availableFragment.clearChecked();
                        noUseCheckBox.setClickable(false);
                        userCouponId = "-1";
                    } else {
                        noUseCheckBox.setClickable(true);
                    }
                }
            });

            // Tab taps show or hide the option row and the coupon layout and send a per-tab event.
            // The page listener below handles swipes and the confirm button.
            tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
                @Override
                public void onTabSelect(int position) {
                    if (position == 0) {
                        useLayout.setVisibility(View.VISIBLE);
                        couponsLayout.setVisibility(View.VISIBLE);
                        BitmapUtils.sendRequest("cart-confirmOrder-couponPage-useTab");
                    } else {
                        useLayout.setVisibility(View.GONE);
                        couponsLayout.setVisibility(View.GONE);
                        BitmapUtils.sendRequest("cart-confirmOrder-couponPage-unuseTab");
                    }
                }

                @Override
                public void onTabReselect(int position) {

                }
            });

            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    if (position == 0) {
                        useLayout.setVisibility(View.VISIBLE);
                        couponsLayout.setVisibility(View.VISIBLE);
                        confirmButton.setVisibility(View.VISIBLE);
                    } else {
                        useLayout.setVisibility(View.GONE);
                        // While the soft keyboard is shown, the button becomes INVISIBLE instead
                        // of GONE, so it keeps its space in the layout.
                        confirmButton.setVisibility(KeyboardUtils.isKeyboardShown(CouponsDialogActivity.this) ? View.INVISIBLE : View.GONE);
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });

            // availableFragment is non-null here because setupFragments has already run in mode 2.
            // Picking a coupon unchecks the box and stores the coupon's id.
            availableFragment.setCouponSelectListener(new CouponsFragment.OnCouponSelectListener() {
                @Override
                public void onCouponSelected(String couponId) {
                    noUseCheckBox.setChecked(false);
                    userCouponId = couponId;
                }
            });
        }
        // With the box checked the result is "-1"; otherwise it is the stored id. For example,
        // picking a coupon with id "88" returns a CouponBean whose userCouponId is "88". An id
        // equal to "" closes the dialog without setting a result.
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BitmapUtils.sendRequest("cart-confirmOrder-couponPage-isSure");
                Intent intent = new Intent();
                CouponBean couponBean = new CouponBean();
                if (noUseCheckBox.isChecked()) {
                    couponBean.userCouponId = "-1";
                } else {
                    couponBean.userCouponId = userCouponId;
                }
                if ("".equals(couponBean.userCouponId)) {
                    finish();
                } else {
                    intent.putExtra(RESULT_COUPON, couponBean);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });
    }

    private void setupFragments() {
        mFragments = new ArrayList<>();
        ParentUtils.setBoldText(titleView, 0.8f);
        if (fromType == 2) {
            // The available list gets the preselected id so it can mark that row; the unavailable
            // list gets "" as its preselected id.
            availableFragment = CouponsFragment.newInstance(CouponsFragment.AVAILABLE, 2, courseIds, userCouponId);
            unavailableFragment = CouponsFragment.newInstance(CouponsFragment.UNAVAILABLE, 2, courseIds, "");
            mFragments.add(availableFragment);
            mFragments.add(unavailableFragment);
            pagerAdapter.setData(mFragments);
            // Binding happens after setData so the tab strip is built from the filled adapter and
            // its titles.
            tabLayout.setViewPager(viewPager);
            titleView.setText("优惠券");
        } else if (fromType == 1) {
            courseDetailFragment = CourseDetailCouponsFragment.newInstance(courseId);

            // Mode 1 hides the tab strip but still binds it to the pager, so it has a source even
            // while hidden.
            useLayout.setVisibility(View.GONE);
            tabLayout.setVisibility(View.GONE);
            confirmButton.setVisibility(KeyboardUtils.isKeyboardShown(this) ? View.INVISIBLE : View.GONE);
            mFragments.add(courseDetailFragment);
            pagerAdapter.setData(mFragments);
            tabLayout.setViewPager(viewPager);
            titleView.setText("优惠");
        }
    }


    /**
     * Pager adapter over a list of fragments that can be replaced; setData keeps a reference to
     * the caller's list and redraws.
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
            // Indexes tabTitles by position, so this is valid only for the first two pages.
            return tabTitles[position];
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getItemPosition(Object object) {
            // Returning POSITION_NONE makes each notifyDataSetChanged drop and rebuild every page,
            // so a list passed to setData is shown in full.
            return POSITION_NONE;//刷新fragment
        }
    }
}
