/*
 * A compound view that inflates one coupon layout into itself and shows a coupon's name and date
 * range. Tapping the name reports that coupon to a click listener.
 */
package com.lornevel.parentxstudy.parentlibs.ui.coupons;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lornevel.parentxstudy.parentlibs.R;
import com.lornevel.parentxstudy.parentlibs.request.model.CouponBean;

public class CoupleCouponsView extends LinearLayout {
    private TextView titleView;
    private TextView timeView;

    private CouponClickListener clickListener;

    public CoupleCouponsView(Context context) {
        this(context, null);
    }

    public CoupleCouponsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CoupleCouponsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init(context);
    }

    public void init(Context context) {
        // Inflated without attaching, so the item can be added explicitly as this layout's only
        // child.
        View couponsItem = LayoutInflater.from(context).inflate(R.layout.view_couple_subject_couponse, this, false);
        titleView = (TextView) couponsItem.findViewById(R.id.tv_couple_coupon_title);
        timeView = (TextView) couponsItem.findViewById(R.id.tv_couple_coupon_time);

        addView(couponsItem);
    }

    public void setData(final CouponBean coupon) {
        titleView.setText(coupon.couponName);
        // The start and end dates are shown as given, joined by a hyphen.
        timeView.setText(coupon.startDate + "-" + coupon.endDate);

        // Each call replaces the click listener, so it always reports the latest coupon.
        // setOnItemClickListener must be called before any tap, because the listener is used
        // without a null check.
        titleView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener.onCouponClick(coupon);
            }
        });
    }

    public void setOnItemClickListener(CouponClickListener listener) {
        this.clickListener = listener;
    }

    /**
     * Package-private, so only classes in this package can implement it.
     */
    interface CouponClickListener {
        void onCouponClick(CouponBean coupon);
    }
}
