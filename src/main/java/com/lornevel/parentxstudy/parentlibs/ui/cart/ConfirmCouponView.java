/*
 * Shows the coupon line of an order confirmation as a label and an amount, chosen by
 * setCouponState. States 1, 2 and 4 show a fixed label with amount 0. State 3 with a non-null bean
 * shows its couponName and couponAmount. Any other case clears the label.
 */
package com.lornevel.parentxstudy.parentlibs.ui.cart;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lornevel.parentxstudy.parentlibs.R;
import com.lornevel.parentxstudy.parentlibs.request.model.OrderConfirmBean;
import com.lornevel.parentxstudy.parentlibs.utils.ParentUtils;

import java.text.DecimalFormat;

/**
 * 确认支付-优惠券布局
 */
public class ConfirmCouponView extends RelativeLayout {

    private Context mContext;

    private TextView couponNameText;
    private TextView couponAmountText;
    /**
     * This pattern has no fraction digits and is passed to ParentUtils.setPriceText for every
     * amount shown here.
     */
    DecimalFormat amountFormat = new DecimalFormat("#");

    public ConfirmCouponView(Context context) {
        super(context);
        initView(context);
    }

    public ConfirmCouponView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ConfirmCouponView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public ConfirmCouponView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    private void initView(Context context){
        this.mContext = context;
        View view = inflate(context, R.layout.view_confirm_coupon, this);

        this.couponNameText = (TextView) view.findViewById(R.id.tvCouponName);
        this.couponAmountText = (TextView) view.findViewById(R.id.tv_coupon_amount);
    }

    public void setCouponState(int couponState, OrderConfirmBean couponBean){
        // Only state 1 greys the amount. The other states never reset that colour, so after state
        // 1 it stays grey.
        if (couponState == 1){
            // 无优惠券可用
            couponNameText.setText("无优惠券可用");
            couponNameText.setTextColor(mContext.getResources().getColor(R.color.color_999999));
            ParentUtils.setPriceText(mContext, couponAmountText, "0", amountFormat, true);
            couponAmountText.setTextColor(mContext.getResources().getColor(R.color.color_999999));
        } else if (couponState == 2){
            // 有优惠券可用
            couponNameText.setText("有优惠券可用");
            couponNameText.setTextColor(mContext.getResources().getColor(R.color.color_ff7400));
            ParentUtils.setPriceText(mContext, couponAmountText, "0", amountFormat, true);
        } else if (couponState == 3 && couponBean != null){
            // 选择优惠券
            couponNameText.setText(couponBean.couponName);
            couponNameText.setTextColor(mContext.getResources().getColor(R.color.color_ff7400));
            ParentUtils.setPriceText(mContext, couponAmountText, couponBean.couponAmount, amountFormat, true);
        } else if (couponState == 4){
            // 不使用优惠券
            couponNameText.setText("不使用优惠券");
            couponNameText.setTextColor(mContext.getResources().getColor(R.color.color_333333));
            ParentUtils.setPriceText(mContext, couponAmountText, "0", amountFormat, true);
        } else {
            // Unknown states, and state 3 with a null bean, blank the name but leave the amount
            // text and all colours as they were.
            couponNameText.setText("");

        }
    }
}
