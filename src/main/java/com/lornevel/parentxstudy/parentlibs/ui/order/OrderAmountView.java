/*
 * Compound view that inflates the order amount layout into itself and fills it from an
 * OrderDetailBean in bindDetail. The order amount, paid total and textbook amount are written on
 * every call with a "¥" prefix. The textbook row is hidden when the caller says the user already
 * has the book. The coupon, scholarship and subject-discount rows are shown only when their
 * amounts are present, and their values go through ParentUtils.setPriceText with a format that has
 * no fraction digits.
 */
package com.lornevel.parentxstudy.parentlibs.ui.order;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lornevel.parentxstudy.parentlibs.R;
import com.lornevel.parentxstudy.parentlibs.request.model.OrderDetailBean;
import com.lornevel.parentxstudy.parentlibs.utils.ParentUtils;

import java.text.DecimalFormat;

public class OrderAmountView extends LinearLayout {

    TextView orderAmountText, totalAmountText, discountAmountText, couponAmountText,
            couponNameText, scholarshipAmountText, materialAmountText, subjectDiscountAmountText;
    RelativeLayout couponLayout, scholarshipLayout, subjectDiscountLayout, textbookLayout;

    /**
     * The pattern "#" has no fraction digits, so formatting 12.6 with it gives "13".
     */
    DecimalFormat amountFormat = new DecimalFormat("#");
    Context mContext;

    /**
     * All four constructors funnel into init, so the view is set up the same way whether it is
     * built in code or from XML.
     */
    public OrderAmountView(Context context) {
        super(context);
        init(context);
    }

    public OrderAmountView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public OrderAmountView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public OrderAmountView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        mContext = context;
        // Inflating with this as the root attaches the layout to this view and returns this view,
        // so view.findViewById and findViewById below search the same tree.
        View view = inflate(context, R.layout.view_order_amount, this);
        orderAmountText = (TextView) view.findViewById(R.id.tv_order_amout);
        totalAmountText = (TextView) view.findViewById(R.id.tv_order_total_amout);
        discountAmountText = (TextView) findViewById(R.id.tv_discount_amount);
        couponAmountText = (TextView) findViewById(R.id.tv_coupon_amount);
        couponNameText = (TextView) findViewById(R.id.tvCouponName);
        scholarshipAmountText = (TextView) findViewById(R.id.tv_scholarship_amount);
        materialAmountText = (TextView) findViewById(R.id.tv_order_material_amount);
        subjectDiscountAmountText = (TextView) findViewById(R.id.tv_subject_discount_amount);
        couponLayout = (RelativeLayout) findViewById(R.id.layout_coupon);
        scholarshipLayout = (RelativeLayout) findViewById(R.id.layout_scholarship);
        subjectDiscountLayout = (RelativeLayout) findViewById(R.id.layout_subject_discount);
        textbookLayout = (RelativeLayout) findViewById(R.id.textbookAmountlayout);
    }

    public void bindDetail(OrderDetailBean orderDetailBean, boolean isHasMyBook) {
        orderAmountText.setText("¥" + orderDetailBean.amount);
        totalAmountText.setText("¥" + orderDetailBean.actualAmount);
        // A null or empty textbook amount shows ¥0 instead of a blank field.
        String textBookAmount = TextUtils.isEmpty(orderDetailBean.textBookAmount) ? "¥0" : "¥" + orderDetailBean.textBookAmount;
        materialAmountText.setText(textBookAmount);
        if (isHasMyBook) {
            textbookLayout.setVisibility(View.GONE);
        } else {
            textbookLayout.setVisibility(View.VISIBLE);
        }
        // TextUtils.isEmpty treats null and "" alike, so either one hides the coupon row and
        // leaves the coupon name untouched.
        if (TextUtils.isEmpty(orderDetailBean.couponAmount)) {
            couponLayout.setVisibility(View.GONE);

        } else {
            couponLayout.setVisibility(View.VISIBLE);
            ParentUtils.setPriceText(mContext, couponAmountText, orderDetailBean.couponAmount, amountFormat, false);
            couponNameText.setText(orderDetailBean.couponName);
        }
        if (TextUtils.isEmpty(orderDetailBean.scholarshipAmount)) {
            scholarshipLayout.setVisibility(View.GONE);
        } else {
            scholarshipLayout.setVisibility(View.VISIBLE);
            ParentUtils.setPriceText(mContext, scholarshipAmountText, orderDetailBean.scholarshipAmount, amountFormat, false);
        }
        // intValue drops any fraction, so any value whose whole part is 0, such as 0.5 if the type
        // allows fractions, also hides the row.
        if (orderDetailBean.subjectsDiscountAmount == null || orderDetailBean.subjectsDiscountAmount.intValue() == 0) {
            subjectDiscountLayout.setVisibility(View.GONE);
        } else {
            subjectDiscountLayout.setVisibility(View.VISIBLE);
            // The number is turned into a string first because setPriceText takes the same string
            // form used for the coupon and scholarship amounts.
            ParentUtils.setPriceText(mContext, subjectDiscountAmountText, String.valueOf(orderDetailBean.subjectsDiscountAmount), amountFormat, false);
        }
    }
}
