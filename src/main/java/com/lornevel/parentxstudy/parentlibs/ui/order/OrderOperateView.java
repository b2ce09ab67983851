/*
 * Shows the pay countdown and the cancel and pay buttons for an order, and is visible only while
 * the order's status is 1. setData stores the order and starts a CountDownTimer that rewrites the
 * time-left text each second. The buttons pass the stored order to the OrderActionListener set
 * through setOnOrderInfoListener. The timer is cancelled when it finishes, when a new countdown
 * starts and when the view leaves the window.
 */
package com.lornevel.parentxstudy.parentlibs.ui.order;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lornevel.parentxstudy.parentlibs.R;
import com.lornevel.parentxstudy.parentlibs.request.model.OrderDetailBean;
import com.lornevel.parentxstudy.parentlibs.utils.ParentUtils;

public class OrderOperateView extends LinearLayout {

    Context mContext;

    TextView timeLeftView;
    View operateLayout;
    TextView cancelView;
    TextView payView;

    OrderActionListener listener;

    OrderDetailBean order;

    public OrderOperateView(Context context) {
        super(context);
        init(context);
    }

    public OrderOperateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public OrderOperateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public OrderOperateView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes){
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }


    private void init(Context context){
        setOrientation(VERTICAL);
        mContext = context;

        View root = inflate(context, R.layout.view_order_operate, this);

        timeLeftView = (TextView) root.findViewById(R.id.tv_time_left);
        operateLayout = root.findViewById(R.id.layout_operate);
        cancelView = (TextView) root.findViewById(R.id.tv_cancel_order);
        // Clicks pass the order last given to setData, which is null before the first setData, and
        // do nothing until a listener is set.
        cancelView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.cancelOrder(order);
                }
            }
        });
        payView = (TextView) root.findViewById(R.id.tv_pay_order);
        payView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.payOrder(order);
                }
            }
        });

    }

    private CountDownTimer countDownTimer;

    public void setData(OrderDetailBean order) {
        this.order = order;
        // Status 1 shows the view and restarts the countdown. Any other status hides the view and
        // leaves a running timer as it is.
        if (order.status == 1) {
            setVisibility(VISIBLE);

            startCountdown();

        } else {
            setVisibility(GONE);
        }
    }

    private void startCountdown() {

        stopCountdown();

        // Counts down countdownSeconds converted to milliseconds, ticking every 1000 ms. Each tick
        // truncates to whole seconds: for example, 89500 ms left gives 89, which
        // ParentUtils.formatDuration formats for the message.
        countDownTimer = new CountDownTimer(order.countdownSeconds*1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                int countdown = (int)(millisUntilFinished/1000);
                String text = ParentUtils.formatDuration(countdown);
                timeLeftView.setText("请在" + text + "内完成支付，超时订单将自动取消。");
            }

            // When time runs out the timer is cancelled and the text becomes "订单已失效".
            @Override
            public void onFinish() {
                stopCountdown();
            }
        };

        countDownTimer.start();

    }

    /**
     * Acts only once a timer exists. Because it also sets the expired text, calling it from
     * startCountdown shows that text until the new timer's first tick.
     */
    private void stopCountdown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            timeLeftView.setText("订单已失效");
        }
    }

    public void setOnOrderInfoListener(OrderActionListener listener){
        this.listener = listener;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the timer on detach so that it no longer updates a view that is off screen.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }


}
