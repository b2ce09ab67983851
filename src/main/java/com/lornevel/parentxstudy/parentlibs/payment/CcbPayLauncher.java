/*
 * Launches payments through CcbPayPlatform, CcbPayWechatPlatform and UnionPayPlatform from the
 * ccbnetpay library. Each one uses the same builder chain of activity, callback and order string,
 * and ends in pay(). The app and UnionPay paths report outcomes by posting PayResultEvent on the
 * default EventBus, through handlePayResult or directly. The WeChat path only logs the reported
 * status. All methods are static, and the only state they touch is the ccbpay_unionpay preference
 * flag, which the UnionPay path clears.
 */
package com.lornevel.parentxstudy.parentlibs.payment;

import android.app.Activity;

import com.symetor.ccbnetpay.listener.PayCallback;
import com.symetor.ccbnetpay.platform.CcbPayPlatform;
import com.symetor.ccbnetpay.platform.CcbPayWechatPlatform;
import com.symetor.ccbnetpay.platform.Platform;
import com.symetor.ccbnetpay.platform.UnionPayPlatform;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.lornevel.library.util.Logger2;
import com.lornevel.parentxstudy.parentlibs.base.BaseApp;
import com.lornevel.parentxstudy.parentlibs.event.PayResultEvent;
import com.lornevel.parentxstudy.parentlibs.utils.KeyboardUtils;
import com.lornevel.parentxstudy.parentlibs.utils.SpUtils;
import com.lornevel.parentxstudy.parentlibs.utils.ToastUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.Map;

public class CcbPayLauncher {

    /**
     * Registers the WeChat API against the application context, then checks that WeChat is
     * installed. If it is not, a toast is shown and no event is posted. Any exception thrown while
     * registering, building or starting the payment is caught and posts PayResultEvent(-1).
     */
    public static void payWithWeChatCcb(Activity activity, String orderInfo) {
        try {
            WXAPIFactory.createWXAPI(BaseApp.getInstance(), null).registerApp("YOUR_WECHAT_APP_ID");
            if (KeyboardUtils.isWeChatInstalled(BaseApp.getInstance())) {
                new CcbPayWechatPlatform.Builder()
                        .setActivity(activity)
                        .setCallback(new PayCallback() {
                            @Override
                            public void onSuccess(Map<String, String> result) {
                                // Scans every entry for the STATUS key, and a result without that
                                // key logs nothing. Neither branch posts a PayResultEvent, so this
                                // path's success callback only writes to the log.
                                for (Map.Entry<String, String> entry : result.entrySet()) {
                                    if (entry.getKey().equals("STATUS")) {
                                        if (entry.getValue().equals("Y")) {
                                            Logger2.d("建行微信支付成功");
                                        } else {
                                            Logger2.d("建行微信支付失败");
                                        }
                                    }
                                }
                            }

                            @Override
                            public void onFailed(String message) {
                                // The failure message is toasted and nothing is posted to the
                                // EventBus.
                                ToastUtils.showToast(message);
                            }
                        })
                        .setParams(orderInfo)
                        .build()
                        .pay();
            } else {
                ToastUtils.showToast("您没有安装微信客户端");
            }
        } catch (Exception e) {
            Logger2.w("支付失败");
            EventBus.getDefault().post(new PayResultEvent(-1));
        }
    }

    /**
     * Passes the order string with setPath rather than setParams. Both callbacks first set the
     * ccbpay_unionpay preference to false, so the flag is cleared whatever the outcome, and then
     * report through an event.
     */
    public static void payWithUnionPay(Activity activity, String orderInfo) {
        new UnionPayPlatform.Builder()
                .setActivity(activity)
                .setCallback(new PayCallback() {
                    @Override
                    public void onSuccess(Map<String, String> result) {
                        SpUtils.putBoolean("ccbpay_unionpay", false);
                        handlePayResult(result);
                    }

                    @Override
                    public void onFailed(String message) {
                        SpUtils.putBoolean("ccbpay_unionpay", false);
                        EventBus.getDefault().post(new PayResultEvent(-1));
                    }
                })
                .setPath(orderInfo)
                .build()
                .pay();
    }

    /**
     * Starts payment in APP_OR_H5_PAY style. A success result is judged by handlePayResult, and
     * any failure posts PayResultEvent(-1) without showing the message.
     */
    public static void payWithCcbApp(Activity activity, String orderInfo) {
        new CcbPayPlatform.Builder()
                .setActivity(activity)
                .setCallback(new PayCallback() {
                    @Override
                    public void onSuccess(Map<String, String> result) {
                        handlePayResult(result);
                    }

                    @Override
                    public void onFailed(String message) {
                        EventBus.getDefault().post(new PayResultEvent(-1));
                    }
                })
                .setParams(orderInfo)
                .setPayStyle(Platform.PayStyle.APP_OR_H5_PAY)
                .build()
                .pay();
    }

    // posts 0 when the "SUCCESS" entry is "Y", otherwise -1
    private static void handlePayResult(Map<String, String> result) {
        // Every entry is visited. A map such as {SUCCESS=Y, ...} posts exactly one
        // PayResultEvent(0), because map keys are unique, and a map that lacks the SUCCESS key
        // posts nothing at all.
        for (Map.Entry<String, String> entry : result.entrySet()) {
            if (entry.getKey().equals("SUCCESS")) {
                if (entry.getValue().equals("Y")) {
                    EventBus.getDefault().post(new PayResultEvent(0));
                } else {
                    EventBus.getDefault().post(new PayResultEvent(-1));
                }
            }
        }
    }
}
