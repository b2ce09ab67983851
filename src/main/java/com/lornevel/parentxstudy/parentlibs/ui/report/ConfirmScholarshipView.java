/*
 * Shows the scholarship row of an order confirmation screen. It inflates a coupon row layout into
 * itself and relabels it, and setScholarshipState then sets the name text, colours and amount from
 * a state code. Every constructor runs init, so the text views and mContext are ready before any
 * state call.
 */
package com.lornevel.parentxstudy.parentlibs.ui.report;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lornevel.parentxstudy.parentlibs.R;
import com.lornevel.parentxstudy.parentlibs.request.model.OrderConfirmBean;
import com.lornevel.parentxstudy.parentlibs.utils.ParentUtils;

import java.text.DecimalFormat;

public class ConfirmScholarshipView extends RelativeLayout {

    /**
     * Kept so setScholarshipState can look up colour resources.
     */
    private Context mContext;
    private TextView nameView;
    /**
     * The "#" pattern keeps no fraction digits and rounds half-even, so 12.5 formats as "12" and
     * 13.5 as "14".
     */
    DecimalFormat decimalFormat = new DecimalFormat("#");
    private TextView amountView;

    public ConfirmScholarshipView(Context context) {
        super(context);
        init(context);
    }

    public ConfirmScholarshipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ConfirmScholarshipView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public ConfirmScholarshipView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }


    private void init(Context context) {
        mContext = context;
        // inflate attaches the layout to this view and returns this view, so the lookups below
        // search its own children. The layout uses coupon ids, so its label text is replaced with
        // the scholarship wording.
        View view = inflate(context, R.layout.view_confirm_coupon, this);
        nameView = (TextView) view.findViewById(R.id.tvCouponName);
        amountView = (TextView) view.findViewById(R.id.tv_coupon_amount);
        ((TextView) view.findViewById(R.id.couponLabel)).setText("奖学金");
    }

    /**
     * States 1, 2 and 4 show a fixed message with an amount of "0", and state 3 shows the bean's
     * scholarshipAmount with an empty name. State 3 with a null bean, and any other code, take the
     * last branch, which only clears the name, so the amount and colours keep what an earlier call
     * set. Only state 1 sets the amount colour.
     */
    public void setScholarshipState(int state, OrderConfirmBean confirmBean) {
        if (state == 1) {//没有奖学金,扣费为0
            nameView.setText("无奖学金可用");
            nameView.setTextColor(mContext.getResources().getColor(R.color.color_999999));
            ParentUtils.setPriceText(mContext,amountView, "0",decimalFormat,true);
            amountView.setTextColor(mContext.getResources().getColor(R.color.color_999999));
        } else if (state == 2) {//有奖学金可用
            nameView.setText("有奖学金可用");
            nameView.setTextColor(mContext.getResources().getColor(R.color.color_ff7400));
            ParentUtils.setPriceText(mContext,amountView, "0",decimalFormat,true);
        } else if (state == 3 && confirmBean != null) {//使用奖学金
            nameView.setTextColor(mContext.getResources().getColor(R.color.color_ff7400));
            nameView.setText("");
            ParentUtils.setPriceText(mContext,amountView, confirmBean.scholarshipAmount,decimalFormat,true);
        } else if (state == 4) {//不使用奖学金
            nameView.setText("不使用奖学金");
            nameView.setTextColor(mContext.getResources().getColor(R.color.color_333333));
            ParentUtils.setPriceText(mContext,amountView, "0",decimalFormat,true);
        } else {
            nameView.setText("");
        }
    }

}
