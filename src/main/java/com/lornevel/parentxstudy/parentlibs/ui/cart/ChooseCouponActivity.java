/*
 * Lets the user pick a coupon for a set of courses and returns the choice to the caller. The
 * course ids, the current coupon id and a discount flag arrive as intent extras. Each onResume
 * starts a refresh; onRefresh fetches the coupon list, and showCoupons displays it. Tapping a
 * usable coupon, or the no-coupon row, goes through selectCoupon, which puts the CouponBean into
 * the result under RESULT_COUPON and finishes. Back finishes with RESULT_OK and no data.
 */
package com.lornevel.parentxstudy.parentlibs.ui.cart;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.lornevel.library.http.HttpCallback;
import com.lornevel.parentxstudy.parentlibs.R;
import com.lornevel.parentxstudy.parentlibs.base.ParentActivity;
import com.lornevel.parentxstudy.parentlibs.request.model.CouponBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择优惠券
 */

public class ChooseCouponActivity extends ParentActivity implements XRecyclerView.LoadingListener {

    public static final String PARAM_COURSEIDS = "courseIds";
    public static final String PARAM_USE_COUPON_ID = "userCouponId";
    public static final String PARAM_HAS_COURSE_DISCOUNT = "hasCourseDiscount";
    /**
     * Id that means no coupon is used. The no-coupon row builds a CouponBean that carries it.
     */
    public static final String NO_USE_COUPON_ID = "-1";
    public static final String RESULT_COUPON = "coupon";

    XRecyclerView recyclerView;
    ChooseCouponAdapter adapter;
    TextView tipsText;
    LinearLayout noCouponLayout;
    View emptyView;
    ImageView backButton;
    ImageView noCouponCheck;

    LinearLayoutManager layoutManager;

    // 选择的优惠券
    CouponBean selectedCoupon;

    List<String> courseIds = new ArrayList<>();
    String userCouponId;
    boolean hasCourseDiscount = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_coupon);
        courseIds = (List<String>) getIntent().getSerializableExtra(PARAM_COURSEIDS);
        // showCoupons calls equals on userCouponId, so the caller is expected to supply
        // PARAM_USE_COUPON_ID.
        userCouponId = getIntent().getStringExtra(PARAM_USE_COUPON_ID);
        hasCourseDiscount = getIntent().getBooleanExtra(PARAM_HAS_COURSE_DISCOUNT, false);
        initHeader("选择优惠券");
        backButton = (ImageView) findViewById(R.id.iv_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back returns RESULT_OK with no intent, so the caller finds no RESULT_COUPON
                // extra and has to tell this apart from a selection.
                setResult(RESULT_OK);
                finish();
            }
        });
        recyclerView = (XRecyclerView) findViewById(R.id.recycler);
        adapter = new ChooseCouponAdapter(this);
        adapter.setItemClickListener(new ChooseCouponAdapter.OnCouponClickListener() {
            @Override
            public void onCouponClick(CouponBean coupon) {
                // Coupons whose canUse is not 1 are still listed, but taps on them do nothing.
                if (coupon.canUse == 1) {
                    selectCoupon(coupon);
                }
            }
        });
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        // The whole list comes from one request, so only pull-to-refresh is enabled and onLoadMore
        // stays empty.
        recyclerView.setLoadingMoreEnabled(false);
        recyclerView.setLoadingListener(this);
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        emptyView = findViewById(R.id.tv_empty);
        noCouponLayout = (LinearLayout) findViewById(R.id.layout_select_no);
        noCouponLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CouponBean coupon = new CouponBean();
                coupon.userCouponId = NO_USE_COUPON_ID;
                selectCoupon(coupon);
            }
        });
        noCouponCheck = (ImageView) findViewById(R.id.iv_select_no);
        tipsText = (TextView) findViewById(R.id.tv_tips);
        // The tips line appears only when the caller flagged that the courses already carry a
        // discount.
        tipsText.setVisibility(hasCourseDiscount ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Starts a refresh that reaches onRefresh and getData, so the coupons reload each time
        // this screen returns to the front.
        recyclerView.refresh();
    }

    private void getData() {
        getApiHelper().getCouponList(courseIds, new
                HttpCallback() {
                    @Override
                    public void onSuccess(Object obj) {
                        showCoupons((List<CouponBean>) obj);
                    }

                    @Override
                    public void onFailure(String errorMsg) {
                        // On failure the refresh indicator still stops, and the list already shown
                        // stays in place.
                        recyclerView.refreshComplete();
                        showToast(errorMsg);
                    }
                });
    }

    private void showCoupons(List<CouponBean> data) {
        recyclerView.refreshComplete();
        // The no-coupon check reflects the id passed in by the caller.
        if (userCouponId.equals(NO_USE_COUPON_ID)) {
            noCouponCheck.setSelected(true);
        } else {
            noCouponCheck.setSelected(false);
        }
        adapter.setData(data);
        adapter.setSelectedCouponId(userCouponId);
        // With no coupons, the empty view shows and the no-coupon row is hidden.
        if (adapter.getItemCount() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            noCouponLayout.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            noCouponLayout.setVisibility(View.VISIBLE);
        }
    }

    private void selectCoupon(CouponBean coupon) {
        // The selection mark shows only briefly because the activity finishes right after. The
        // result carries the whole bean, including the NO_USE_COUPON_ID case.
        selectedCoupon = coupon;
        if (selectedCoupon.userCouponId.equals(NO_USE_COUPON_ID)) {
            noCouponCheck.setSelected(true);
        } else {
            noCouponCheck.setSelected(false);
        }
        adapter.setSelectedCouponId(selectedCoupon.userCouponId);
        Intent resultIntent = new Intent();
        resultIntent.putExtra(RESULT_COUPON, selectedCoupon);
        setResult(RESULT_OK, resultIntent);
        finish();
    }

    @Override
    public void onRefresh() {
        getData();
    }

    @Override
    public void onLoadMore() {

    }
}
