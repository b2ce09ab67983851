package com.lornevel.parentxstudy.parentlibs.payment;

import com.chinaums.pppay.e.b;
import com.chinaums.pppay.e.c;
import com.chinaums.pppay.e.d;
import com.chinaums.pppay.e.e;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.lornevel.library.util.Logger2;
import com.lornevel.parentxstudy.parentlibs.base.BaseApp;
import com.lornevel.parentxstudy.parentlibs.event.PayResultEvent;
import com.lornevel.parentxstudy.parentlibs.utils.KeyboardUtils;
import com.lornevel.parentxstudy.parentlibs.utils.SpUtils;
import com.lornevel.parentxstudy.parentlibs.utils.ToastUtils;

import org.greenrobot.eventbus.EventBus;

public class UmsPayHelper {

    public static void payWithAlipay(String orderInfo) {
        if (!e.aq(BaseApp.getInstance())) {
            SpUtils.putBoolean2("unifypay_alipay", false);
            EventBus.getDefault().post(new PayResultEvent(-1));
            ToastUtils.showToast("您没有安装支付宝客户端");
        } else {
            EventBus.getDefault().post(new PayResultEvent(0));
            c unifyPay = c.ap(BaseApp.getInstance());
            d request = new d();
            request.payChannel = "02";
            request.XF = orderInfo;
            unifyPay.a(new b() {
                @Override
                public void C(String code, String message) {
                    Logger2.e("========="+code+"-"+message);
                }
            });
            unifyPay.a(request);
        }
    }

    public static void payWithWeChat(String orderInfo) {
        try {
            WXAPIFactory.createWXAPI(BaseApp.getInstance(), null).registerApp("YOUR_WECHAT_APP_ID");
            if (KeyboardUtils.isWeChatInstalled(BaseApp.getInstance())) {
                c unifyPay = c.ap(BaseApp.getInstance());
                d request = new d();
                request.payChannel = "01";
                request.XF = orderInfo;
                unifyPay.a(request);
            }  else {
                ToastUtils.showToast("您没有安装微信客户端");
            }
        } catch (Exception e) {
            Logger2.w("支付失败");
            EventBus.getDefault().post(new PayResultEvent(-1));
        }
    }
}
