/*
 * Starts payments through UnifyPayPlugin. Each method fills a UnifyPayRequest with a channel code
 * and the order data string, using the application context from BaseApp. Both methods are static,
 * and their outcomes reach listeners as PayResultEvent posts on the EventBus.
 */
package com.lornevel.parentxstudy.parentlibs.payment;

import com.chinaums.pppay.unify.UnifyPayListener;
import com.chinaums.pppay.unify.UnifyPayPlugin;
import com.chinaums.pppay.unify.UnifyPayRequest;
import com.chinaums.pppay.unify.UnifyUtils;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.lornevel.library.util.Logger2;
import com.lornevel.parentxstudy.parentlibs.base.BaseApp;
import com.lornevel.parentxstudy.parentlibs.event.PayResultEvent;
import com.lornevel.parentxstudy.parentlibs.utils.KeyboardUtils;
import com.lornevel.parentxstudy.parentlibs.utils.SpUtils;
import com.lornevel.parentxstudy.parentlibs.utils.ToastUtils;

import org.greenrobot.eventbus.EventBus;

public class UmsPayHelper {

    /**
     * If Alipay is missing, the unifypay_alipay preference is set to false and -1 is posted.
     * Otherwise PayResultEvent(0) is posted before the request is sent. The listener only logs the
     * code and message, so the plugin's result never changes the posted event.
     */
    public static void payWithAlipay(String orderInfo) {
        if (!UnifyUtils.isAlipayInstalled(BaseApp.getInstance())) {
            SpUtils.putBoolean("unifypay_alipay", false);
            EventBus.getDefault().post(new PayResultEvent(-1));
            ToastUtils.showToast("您没有安装支付宝客户端");
        } else {
            EventBus.getDefault().post(new PayResultEvent(0));
            UnifyPayPlugin unifyPay = UnifyPayPlugin.getInstance(BaseApp.getInstance());
            UnifyPayRequest request = new UnifyPayRequest();
            request.payChannel = "02";
            request.payData = orderInfo;
            unifyPay.setListener(new UnifyPayListener() {
                @Override
                public void onResult(String code, String message) {
                    Logger2.e("========="+code+"-"+message);
                }
            });
            unifyPay.sendPayRequest(request);
        }
    }

    /**
     * Registers with WeChat first and sends the channel 01 request without setting a listener.
     * Without WeChat only a toast appears and no event is posted, while any exception thrown here
     * posts -1.
     */
    public static void payWithWeChat(String orderInfo) {
        try {
            WXAPIFactory.createWXAPI(BaseApp.getInstance(), null).registerApp("YOUR_WECHAT_APP_ID");
            if (KeyboardUtils.isWeChatInstalled(BaseApp.getInstance())) {
                UnifyPayPlugin unifyPay = UnifyPayPlugin.getInstance(BaseApp.getInstance());
                UnifyPayRequest request = new UnifyPayRequest();
                request.payChannel = "01";
                request.payData = orderInfo;
                unifyPay.sendPayRequest(request);
            }  else {
                ToastUtils.showToast("您没有安装微信客户端");
            }
        } catch (Exception e) {
            Logger2.w("支付失败");
            EventBus.getDefault().post(new PayResultEvent(-1));
        }
    }
}
