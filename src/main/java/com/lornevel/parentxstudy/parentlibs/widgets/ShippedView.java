/*
 * Shows a shipped course textbook with the carrier name, tracking number and ship time taken from
 * a logistics record, plus a copy button. setShippedData fills the texts and wires the copy button
 * to the record's tracking number. The copy listener is looked up only when the button is tapped,
 * so setOnCopyListener may be called before or after the data is set.
 */
package com.lornevel.parentxstudy.parentlibs.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lornevel.parentxstudy.parentlibs.R;
import com.lornevel.parentxstudy.parentlibs.request.model.LogisticsDomin;

public class ShippedView extends LinearLayout {
    private TextView titleText, logisticsCompanyView, orderNoView, copyView, timeView;
    private OnCopyListener copyListener;

    public ShippedView(Context context) {
        this(context, null);
    }

    public ShippedView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public ShippedView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.view_shipped, this, false);
        titleText = (TextView) view.findViewById(R.id.tv_shipped_title);
        logisticsCompanyView = (TextView) view.findViewById(R.id.tv_shipped_logistic_company);
        orderNoView = (TextView) view.findViewById(R.id.tv_shipped_orderNo);
        copyView = (TextView) view.findViewById(R.id.tv_shipped_copy);
        timeView = (TextView) view.findViewById(R.id.tv_shipped_time);
        addView(view);
    }

    /**
     * bean must not be null; a null title shows as the text "null" inside the fixed prefix and
     * suffix.
     */
    public void setShippedData(final LogisticsDomin.LogisticsBean bean) {

        titleText.setText("课程教材：" + bean.getTitle() + "，教材已发货");
        logisticsCompanyView.setText(bean.getLogisticsCompanyName());
        orderNoView.setText(bean.getLogisticsNo());
        // Each call replaces the copy button's click handler, so a tap always copies the number
        // from the most recent bean passed in.
        copyView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a copy listener the tap does nothing.
                if (copyListener != null) {
                    copyListener.onCopy(bean.getLogisticsNo());
                }
            }
        });

        timeView.setText(bean.getLogisticsAt());
    }

    public void setOnCopyListener(OnCopyListener onCopyListener) {
        this.copyListener = onCopyListener;
    }

    /**
     * Receives the same tracking number that orderNoView displays.
     */
    public interface OnCopyListener {
        void onCopy(String orderNo);
    }
}
