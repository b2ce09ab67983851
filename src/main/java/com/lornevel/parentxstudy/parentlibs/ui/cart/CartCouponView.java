/*
 * Compound view for a cart coupon row. Each constructor inflates view_cart_coupon into this
 * RelativeLayout and keeps its couponName text view, so the row works whether it is created in
 * code or from XML.
 */
package com.lornevel.parentxstudy.parentlibs.ui.cart;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lornevel.parentxstudy.parentlibs.R;

/**
 * 购物车优惠券布局
 */
public class CartCouponView extends RelativeLayout {

    Context mContext;

    TextView couponNameText;

    public CartCouponView(Context context) {
        super(context);
        initView(context);
    }

    public CartCouponView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CartCouponView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public CartCouponView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    private void initView(Context context){
        this.mContext = context;
        // Inflating with this as the root attaches the layout's views as children, so the returned
        // view finds them.
        View view = inflate(context, R.layout.view_cart_coupon, this);
        couponNameText = (TextView) view.findViewById(R.id.couponName);

    }
}
