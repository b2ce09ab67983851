/*
 * Shows the outcome of a payment attempt by asking the server for the order's status and switching
 * between result screens. start packs the order number, the order id and a payResult code into the
 * Intent. onCreate reads them and wires the buttons, and onResume requests the status each time
 * the screen returns to the foreground. A paid order shows the success child, a closed order shows
 * the closed child, and anything else shows the waiting child with a countdown. The single
 * countdown timer field is cancelled before each restart and on destroy.
 */
package com.lornevel.parentxstudy.parentlibs.ui.order;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.bumptech.glide.Glide;
import com.umeng.analytics.MobclickAgent;
import com.lornevel.library.http.HttpCallback;
import com.lornevel.parentxstudy.parentlibs.R;
import com.lornevel.parentxstudy.parentlibs.base.ParentActivity;
import com.lornevel.parentxstudy.parentlibs.event.GroupEvent;
import com.lornevel.parentxstudy.parentlibs.request.model.OrderStatusBean;
import com.lornevel.parentxstudy.parentlibs.ui.MainActivity;
import com.lornevel.parentxstudy.parentlibs.ui.active.ActiveActivity;
import com.lornevel.parentxstudy.parentlibs.utils.ParentUtils;
import com.lornevel.parentxstudy.parentlibs.utils.UserInfo;

import org.greenrobot.eventbus.EventBus;

public class PayResultActivity extends ParentActivity {

    ViewFlipper viewFlipper;
    TextView btnPay;
    TextView btnHome;
    TextView btnSuccessOrderDetail;
    TextView btnConfirmOrderDetail;
    TextView btnRefresh;
    ImageView activeImage;
    String orderNo;
    String orderId;
    String activityUrl;
    TextView tvErrorMsg;
    /**
     * Set by start, with 0 also the default when the extra is missing. It decides which screen a
     * failed status request falls back to.
     */
    int payResult = 0;

    public static void start(Context context, String orderNo, String orderId, int payResult) {
        Intent intent = new Intent(context, PayResultActivity.class);
        intent.putExtra("orderNo", orderNo);
        intent.putExtra("payResult", payResult);
        intent.putExtra("orderId", orderId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_result);
        orderNo = getIntent().getStringExtra("orderNo");
        orderId = getIntent().getStringExtra("orderId");
        payResult = getIntent().getIntExtra("payResult", 0);

        initHeader("");
        initView();
    }

    private void initView() {
        viewFlipper = (ViewFlipper) findViewById(R.id.viewFlipper);
        tvErrorMsg = (TextView) findViewById(R.id.tvErrorMsg);

        btnPay = (TextView) findViewById(R.id.btnPay);
        btnPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OrderDetailActivity.start(PayResultActivity.this, orderNo);
                finish();
            }
        });
        btnHome = (TextView) findViewById(R.id.btnHome);
        // Opens MainActivity with the main_new_intent_init flag and posts a GroupEvent on the
        // default EventBus. Unlike the order-detail buttons, it does not finish this activity.
        btnHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(PayResultActivity.this, MainActivity.class);
                i.putExtra("main_new_intent_init", true);
                startActivity(i);
                EventBus.getDefault().post(new GroupEvent());
            }
        });
        btnSuccessOrderDetail = (TextView) findViewById(R.id.btnSuccessOrderDetail);
        btnSuccessOrderDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OrderDetailActivity.start(PayResultActivity.this, orderNo);
                finish();
            }
        });
        btnRefresh = (TextView) findViewById(R.id.btnRefresh);
        btnRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestOrderStatus();
            }
        });
        btnConfirmOrderDetail = (TextView) findViewById(R.id.btnConfirmOrderDetail);
        btnConfirmOrderDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OrderDetailActivity.start(PayResultActivity.this, orderNo);
                finish();
            }
        });
        activeImage = (ImageView)findViewById(R.id.pay_activeimg);
        // The invite image is shown only when the user's active switch is on. Its picture and
        // target URL are filled in only once a paid status arrives.
        if (UserInfo.getInstance().getActiveSwitch()){
            activeImage.setVisibility(View.VISIBLE);
        }else {
            activeImage.setVisibility(View.GONE);
        }
        // activityUrl stays null until handleOrderStatus has received a paid status.
        activeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(PayResultActivity.this,"active_payresult");
                ActiveActivity.Companion.start(PayResultActivity.this,activityUrl,"");
            }
        });
    }
    private void loadInvitePic(String url){
        Glide.with(this).load(url).dontAnimate().into(activeImage);
    }

    @Override
    protected void onResume() {
        // Requesting here rather than only in onCreate re-checks the status whenever the activity
        // comes back to the foreground.
        super.onResume();
        requestOrderStatus();
    }

    @Override
    protected void onDestroy() {
        // Cancelling here stops the timer's ticks from writing to tvErrorMsg after the activity is
        // gone.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }

    /**
     * Called from onResume and the refresh button. Every response hides the progress bar, and a
     * waiting result restarts the countdown from the value the server reports.
     */
    private void requestOrderStatus() {
        showProgressBar();
        getApiHelper().getOrderStatus(orderNo, new HttpCallback() {
            @Override
            public void onSuccess(Object data) {
                handleOrderStatus((OrderStatusBean) data);
            }

            @Override
            public void onFailure(String errorMessage) {
                hideProgressBar();
                // On failure, payResult 0 shows child 3, the same screen as a closed order. Any
                // other value shows the waiting child with a 30 * 60 = 1800 second countdown.
                if (payResult == 0) {
                    viewFlipper.setDisplayedChild(3);
                } else {
                    viewFlipper.setDisplayedChild(1);
                    startCountdown(30 * 60);
                }
            }

            // 2: paid, 5: closed, otherwise still waiting for payment
            public void handleOrderStatus(OrderStatusBean data) {
                hideProgressBar();
                if (data.orderStatus == 2) {
                    viewFlipper.setDisplayedChild(2);
                    loadInvitePic(data.invitePic);
                    activityUrl = data.activityUrl;
                } else if (data.orderStatus == 5) {
                    viewFlipper.setDisplayedChild(3);
                } else {
                    viewFlipper.setDisplayedChild(1);
                    startCountdown(data.countdownSeconds);
                }
            }
        });
    }

    private CountDownTimer countDownTimer;

    /**
     * Cancels any running timer first so only one timer writes to tvErrorMsg. The timer runs
     * seconds * 1000 ms in 1000 ms ticks, so 1800 seconds gives 1,800,000 ms.
     */
    private void startCountdown(int seconds) {
        cancelCountdown();
        countDownTimer = new CountDownTimer(seconds * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Each tick rebuilds the message around the remaining whole seconds. The start and
                // end indices are measured around the formatted duration only, so just that part
                // is coloured.
                SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
                spannableStringBuilder.append("请在");
                int start = spannableStringBuilder.length();
                spannableStringBuilder.append(ParentUtils.formatDuration((int) (millisUntilFinished / 1000)));
                int end = spannableStringBuilder.length();
                spannableStringBuilder.append("内完成支付，超时订单将自动取消");
                spannableStringBuilder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_ff7400)), start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                tvErrorMsg.setText(spannableStringBuilder);
            }

            @Override
            public void onFinish() {
                cancelCountdown();
            }
        }.start();
    }

    /**
     * Acts only once a timer has been created. Because it also writes the expiry text, a restart
     * briefly shows that text until the new timer's first tick replaces it.
     */
    private void cancelCountdown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            tvErrorMsg.setText("订单已失效");
        }
    }
}
