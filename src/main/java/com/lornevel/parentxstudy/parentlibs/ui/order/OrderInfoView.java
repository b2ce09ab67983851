/*
 * Shows an order's status, number and creation time in a vertical block inflated from
 * view_order_info. setData fills these from a loaded order. After a cancel, markCancelled rewrites
 * the status line and hides the operate hint without reloading the order.
 */
package com.lornevel.parentxstudy.parentlibs.ui.order;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lornevel.parentxstudy.parentlibs.R;
import com.lornevel.parentxstudy.parentlibs.request.model.OrderDetailBean;
import com.lornevel.parentxstudy.parentlibs.utils.ParentUtils;

/**
 * 订单信息
 */
public class OrderInfoView extends LinearLayout {

    Context mContext;

    TextView statusView;
    TextView timeView;
    TextView numberView;
    TextView operateHintView;

    OrderActionListener listener;

    public OrderInfoView(Context context) {
        super(context);
        init(context);
    }

    public OrderInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public OrderInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public OrderInfoView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes){
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }


    TextView totalAmountView;

    private void init(Context context){
        setOrientation(VERTICAL);
        mContext = context;

        // The layout is inflated into this view, so header is this view and the lookups search its
        // children.
        View header = inflate(context, R.layout.view_order_info, this);


        statusView = (TextView) header.findViewById(R.id.tv_order_info_status);
        timeView = (TextView) header.findViewById(R.id.tv_order_info_time);
        numberView = (TextView) header.findViewById(R.id.tv_order_info_num);
        totalAmountView = (TextView)header.findViewById(R.id.tv_order_total_amout);
        operateHintView = (TextView) header.findViewById(R.id.tv_order_info_operate);



    }

    /**
     * ParentUtils.getOrderStatusText turns the status number into text; the number and time are
     * shown as received.
     */
    public void setData(OrderDetailBean bean){
        statusView.setText("订单状态: " + ParentUtils.getOrderStatusText(bean.status));
        numberView.setText("订单编号: " + bean.orderNo);
        timeView.setText("订单时间: " + bean.createTime);
    }

    /**
     * 取消订单后，更新订单状态提示
     */
    public void markCancelled() {
        // Uses status 4, the code that the detail screen's showStatusHint treats as a cancelled
        // order. The guard skips both updates if statusView is null.
        if (statusView != null) {
            statusView.setText("订单状态: " + ParentUtils.getOrderStatusText(4));

            operateHintView.setVisibility(View.GONE);
        }
    }



    public void setOnOrderInfoListener(OrderActionListener listener){
        this.listener = listener;
    }


}
