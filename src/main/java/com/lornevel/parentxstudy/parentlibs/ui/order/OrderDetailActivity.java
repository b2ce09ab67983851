/*
 * Shows one order's details and runs its cancel, pay and customer-service call actions. onCreate
 * binds the section views, registers this activity as the OrderActionListener of the info and
 * operate views, and calls getData. getData fetches the order by number and hands it to
 * showDetail, which fills each section. Cancel and call both go through confirm dialogs: a
 * confirmed cancel posts the request and finishes on success, and a confirmed call asks for phone
 * permissions on Android M and above before dialling. Payment goes through PayOrderHandler, and
 * its PayResultEvent opens PayResultActivity and finishes this screen.
 */
package com.lornevel.parentxstudy.parentlibs.ui.order;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lornevel.library.http.HttpCallback;
import com.lornevel.library.util.Logger2;
import com.lornevel.parentxstudy.parentlibs.R;
import com.lornevel.parentxstudy.parentlibs.base.BaseApp;
import com.lornevel.parentxstudy.parentlibs.base.ParentActivity;
import com.lornevel.parentxstudy.parentlibs.payment.PayOrderHandler;
import com.lornevel.parentxstudy.parentlibs.event.PayResultEvent;
import com.lornevel.parentxstudy.parentlibs.request.model.AddressEditBean;
import com.lornevel.parentxstudy.parentlibs.request.model.OrderDetailBean;
import com.lornevel.parentxstudy.parentlibs.utils.BitmapUtils;
import com.lornevel.parentxstudy.parentlibs.utils.ParentUtils;
import com.lornevel.parentxstudy.parentlibs.utils.PermissionUtils;
import com.lornevel.parentxstudy.parentlibs.utils.SpUtils;
import com.lornevel.parentxstudy.parentlibs.utils.ToastUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 订单详情
 */
public class OrderDetailActivity extends ParentActivity implements OrderActionListener {

    String orderNo;
    String tradeNo;

    OrderCourseView courseView;
    OrderAmountView amountView;
    OrderInfoView infoView;
    OrderPayInfoView payInfoView;
    OrderPayTypeView payTypeView;
    OrderOperateView operateView3;
    AddressInfoView addressInfoView;
    TextView addressTitleView;

    PayOrderHandler payManager;

    /**
     * Read from the "showToast" extra. When it is true, showStatusHint toasts a message for
     * statuses 2, 4 and 6 once the detail loads.
     */
    private boolean showToast = false; //显示订单状态提示

    /**
     * Set by showDetail when any course has type 3 or 8, then passed to the amount view.
     */
    private boolean hasHourCourse = false;//是否包含 courseType 为 3 或 8 的课程

    /**
     * Opens the detail without the status toast, because onCreate reads a missing "showToast"
     * extra as false.
     */
    public static void start(Context context, String orderNo ){
        Intent intent = new Intent(context, OrderDetailActivity.class);
        intent.putExtra("orderNo", orderNo);
        context.startActivity(intent);
    }

    public static void start(Context context, String orderNo, boolean showToast ){
        Intent intent = new Intent(context, OrderDetailActivity.class);
        intent.putExtra("orderNo", orderNo);
        intent.putExtra("showToast", showToast);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_order_detail);

        orderNo = getIntent().getStringExtra("orderNo");
        showToast = getIntent().getBooleanExtra("showToast", false);

        initHeader("订单详情");

        courseView = (OrderCourseView) findViewById(R.id.orderCourseView);
        amountView = (OrderAmountView) findViewById(R.id.orderAmountView);
        infoView = (OrderInfoView) findViewById(R.id.orderInfoView);
        payInfoView = (OrderPayInfoView) findViewById(R.id.orderPayInfoView);
        infoView.setOnOrderInfoListener(this);

        payTypeView = (OrderPayTypeView) findViewById(R.id.orderPayTypeView);
        operateView3 = (OrderOperateView) findViewById(R.id.orderOperateView);
        operateView3.setOnOrderInfoListener(this);

        addressInfoView = (AddressInfoView) findViewById(R.id.addressInfoView);
        addressTitleView = (TextView) findViewById(R.id.tv_section_address);

        // The address section starts hidden; showAddress shows it only after a loaded order
        // carries a non-empty address.
        addressInfoView.setVisibility(View.GONE);
        addressTitleView.setVisibility(View.GONE);

        // Created before getData so that payOrder and onPayResult can use it once the order is on
        // screen.
        payManager = new PayOrderHandler(this);

        getData();
    }

    /**
     * 查询订单详情
     */
    private void getData() {

        // The progress bar is hidden in both outcomes: in onFailure here, and inside showDetail on
        // success.
        showProgressBar();
        getApiHelper().getOrderDetail(orderNo, new HttpCallback<OrderDetailBean>(){

            @Override
            public void onSuccess(OrderDetailBean result) {
                showDetail(result);
            }

            @Override
            public void onFailure(String error) {
                hideProgressBar();
                showToast(error);
            }
        });
    }

    private void showDetail(OrderDetailBean bean) {

            hideProgressBar();
            courseView.setData(bean.courseList);

            // Stops at the first course of type 3 or 8.
            for (OrderDetailBean.CourseListBean courseListBean : bean.courseList) {
                if ((courseListBean.courseType == 3) || (courseListBean.courseType == 8)){
                    hasHourCourse = true;
                    break;
                }
            }
            amountView.bindDetail(bean, hasHourCourse);
            infoView.setData(bean);
            payInfoView.setData(bean.payInfo);

            // The order status reaches the pay-type view before its list, and the list is set only
            // when payTypeList is non-null.
            payTypeView.setOrderStatus(bean.status);

            if (bean.payTypeList != null) {
                payTypeView.setData(bean.payTypeList);
            }
            operateView3.setData(bean);

            showStatusHint(bean);
            showAddress(bean.mailingAddress);
    }


    /**
     * The address block is shown only for a non-null bean with a non-empty address. Its own
     * titleView, line and arrow children are then hidden, leaving addressTitleView as the section
     * heading.
     */
    private void showAddress(AddressEditBean addressEditBean) {
        // 收货地址
        if (addressEditBean!=null && !TextUtils.isEmpty(addressEditBean.address)){
            addressTitleView.setVisibility(View.VISIBLE);
            addressInfoView.setVisibility(View.VISIBLE);
            addressInfoView.setData(addressEditBean);
            addressInfoView.findViewById(R.id.titleView).setVisibility(View.GONE);
            addressInfoView.findViewById(R.id.line).setVisibility(View.GONE);
            addressInfoView.findViewById(R.id.arrow).setVisibility(View.GONE);
        }else {
            addressInfoView.setVisibility(View.GONE);
            addressTitleView.setVisibility(View.GONE);
        }
    }

    private void showStatusHint(OrderDetailBean bean) {

        if (!showToast) return;

        // Any status other than 2, 4 or 6 shows nothing.
        switch(bean.status) {
            case 2:
                ToastUtils.showToast("订单已支付");
                break;
            case 4:
                ToastUtils.showToast("您已取消支付该订单");
                break;
            case 6:
                ToastUtils.showToast("订单支付超时已自动取消");
                break;
            default:

        }
    }

    /**
     * 取消订单，更新界面
     */
    private void requestCancel(String orderNo) {

        showProgressBar();
        // On success the info view is switched to the cancelled status before the screen finishes.
        getApiHelper().cancelOrder(orderNo, new HttpCallback<String>(){

            @Override
            public void onSuccess(String result) {
                hideProgressBar();
                showToast("取消订单成功!");
                if (infoView != null) {
                    infoView.markCancelled();
                }

                finish();
            }

            @Override
            public void onFailure(String error) {
                hideProgressBar();
                showToast(error);
            }
        });
    }

    @Override
    public void cancelOrder(OrderDetailBean order) {

        // The cancel request is sent only from the "是" button; "否" just dismisses the dialog. The
        // "cart-orderDetails-cancel" key goes to BitmapUtils.sendRequest each time the dialog is
        // shown, whatever the user then picks.
        new AlertDialog.Builder(this)
                .setMessage("是否取消订单？")
                .setPositiveButton("是", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        requestCancel(order.orderNo);
                    }
                })
                .setNegativeButton("否", null)
                .create().show();
        BitmapUtils.sendRequest("cart-orderDetails-cancel");

    }

    /**
     * Asks for confirmation, then dials order.tel through the permission check in
     * dialWithPermission.
     */
    public void callService(final OrderDetailBean order) {
        new AlertDialog.Builder(this)
                .setMessage("确定拨打客服电话？\n客服时间：工作日10:00-19:00")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialWithPermission(order.tel);
                    }
                })

                .setNegativeButton("取消", null)
                .create().show();

    }

    @Override
    public void payOrder(OrderDetailBean bean) {
        BitmapUtils.sendRequest("cart-orderDetails-goPay");
        // The price is converted to fen before paying, so actualAmount must parse as a decimal
        // string; Double.parseDouble throws on anything else. For example, "12.34" gives 1234.0
        // after the multiplication and 1234 after rounding. Rounding absorbs floating-point error
        // such as 0.29*100 giving 28.999999999999996.
        if (payManager != null) {

            // 金额转换为分
            int price = (int) Math.round(Double.parseDouble(bean.actualAmount)*100);
            payManager.pay(bean.orderNo,payTypeView.getPayWayBean(),price);
        }

    }

    /**
     * Runs on the main thread, so it can start an activity and finish directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPayResult(final PayResultEvent event) {

        if (payManager != null) {
            // The "ccbpay_unionpay" flag is cleared on every result. If "unifypay_alipay" is set
            // or the code is non-zero, that flag is also cleared and the result page opens at
            // once. Otherwise, with code 0 and the flag unset, the order is first queried with the
            // app's current pay type, and the result page opens when the query completes. Both
            // paths pass orderNo, tradeNo and the event code, then finish this screen.
            SpUtils.putBoolean("ccbpay_unionpay", false);
            if (SpUtils.getBoolean("unifypay_alipay") || event.code != 0) {
                SpUtils.putBoolean("unifypay_alipay", false);
                PayResultActivity.start(this, orderNo, tradeNo, event.code);
                finish();
            } else {

                payManager.queryOrder(orderNo, BaseApp.getInstance().getPayType(), new PayOrderHandler.CompletionCallback() {
                    @Override
                    public void onFinished() {
                        PayResultActivity.start(OrderDetailActivity.this, orderNo, tradeNo, event.code);
                        finish();
                    }
                });
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger2.e("orderDetail [onResume]");
    }



    /**************************************************************
     *
     *               拨打电话
     *
     *
     **************************************************************/


    @SuppressLint("MissingPermission")
    private void dialNumber(String phoneNumber) {
        // ACTION_CALL places the call at once instead of opening the dialer, so it needs
        // CALL_PHONE. A missing SIM shows a notice instead, and any exception from starting the
        // call is caught and shown as a toast.
        try {
            if (!ParentUtils.hasSimCard(this)) {
                showToast("请确认sim卡是否插入或者sim卡暂时不可用！");
                return;
            }
            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNumber));
            startActivity(intent);
        } catch (Exception e) {
            showToast("拨打电话异常");
        }
    }

    private void dialWithPermission(final String phoneNumber) {

        // Below Android M permissions are granted at install, so it dials directly. From M on,
        // CALL_PHONE and READ_PHONE_STATE are requested with request code 1, and dialling happens
        // only in onGranted.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            dialNumber(phoneNumber);

        } else {

            PermissionUtils.requestPermissions(this, 1,
                    new String[]{Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE},
                    new PermissionUtils.PermissionCallback() {
                        @SuppressLint("MissingPermission")
                        @Override
                        public void onGranted() {
                            dialNumber(phoneNumber);
                        }

                        @Override
                        public void onDenied() {
                            PermissionUtils.handlePermissionDenied(OrderDetailActivity.this);
                        }
                    });
        }

    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Every permission result is forwarded to PermissionUtils before the default handling.
        PermissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

}
