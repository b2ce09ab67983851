/*
 * Requests payment data for an existing order and hands it to the matching payment channel. pay()
 * calls ParentApi.payOrder and shows the activity's progress bar until the reply arrives. It then
 * either posts a result straight away, for an order whose status is already 2, or passes the data
 * to dispatchPay. dispatchPay records the pay type on BaseApp and starts CcbPayLauncher,
 * UmsPayHelper or the WeChat SDK directly. The host activity and a WeChat API registered in the
 * constructor are shared by every call, and queryOrder runs a separate request on a pool thread.
 */
package com.lornevel.parentxstudy.parentlibs.payment;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.lornevel.library.http.HttpCallback;
import com.lornevel.library.util.Logger2;
import com.lornevel.parentxstudy.parentlibs.base.BaseActivity;
import com.lornevel.parentxstudy.parentlibs.base.BaseApp;
import com.lornevel.parentxstudy.parentlibs.event.PayResultEvent;
import com.lornevel.parentxstudy.parentlibs.request.ParentApi;
import com.lornevel.parentxstudy.parentlibs.request.model.PayTypeBean;
import com.lornevel.parentxstudy.parentlibs.utils.SpUtils;
import com.lornevel.parentxstudy.parentlibs.utils.ThreadPoolManager;
import com.lornevel.parentxstudy.parentlibs.utils.ToastUtils;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;

public class PayOrderHandler {
    /**
     * The host activity drives the progress bar and is passed to the CcbPayLauncher methods.
     */
    BaseActivity activity;
    IWXAPI wxApi ;
    /**
     * Creates and registers the WeChat API once, so that dispatchPay can check for the installed
     * app and send PayReq objects through it.
     */
    public PayOrderHandler(BaseActivity activity) {
        this.activity = activity;
        wxApi = WXAPIFactory.createWXAPI(activity, "YOUR_WECHAT_APP_ID",true);
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
    }

    public void pay(String orderNo, PayTypeBean typeInfo, int payfor) {
        // A null pay type returns before the progress bar is shown, so there is nothing to hide.
        if (typeInfo == null) {
            ToastUtils.showToast("支付异常，请重新尝试");
            return;
        }
        // Reads a stored public IP string from preferences and sends it with the order request.
        String publicIP = SpUtils.getString("PUBLIC_IP_KEY");
        activity.showProgressBar();
        int payType = typeInfo.getPayType();
        int subPayType = typeInfo.getSubPayType();
        ParentApi.getInstance().payOrder(orderNo, payType, subPayType, payfor, 0d, publicIP, new HttpCallback() {
            @Override
            public void onSuccess(Object o) {
                String response = (String) o;
                activity.hideProgressBar();
                try {
                    JSONObject json = JSON.parseObject(response);
                    int orderStatus = json.getIntValue("orderStatus");

                    // When orderStatus is 2, no payment channel is started and PayResultEvent(0,
                    // payType) is posted at once. With fastjson's getIntValue, a reply without
                    // orderStatus reads as 0 and goes on to dispatch.
                    if (orderStatus == 2) {
                        EventBus.getDefault().post(new PayResultEvent(0, payType));
                    } else {
                        // The payType 2 with subPayType 1 pair passes the whole response, because
                        // case 2 of dispatchPay reads the payInfo object itself. Every other pair
                        // passes only payInfo.orderInfo.
                        if (payType == 2 && subPayType == 1)
                            dispatchPay(payType, subPayType,(String) o);
                        else {
                            String orderInfo = json.getJSONObject("payInfo").getString("orderInfo");
                            dispatchPay(payType, subPayType, orderInfo);
                        }
                    }
                } catch (Exception e) {
                    // A parse or launch exception is only logged. The progress bar is already
                    // hidden, but no PayResultEvent is posted.
                    Logger2.e("CLP","Exception:"+e.getMessage());
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String message) {
                Logger2.e("CLP","message:"+message);
                activity.hideProgressBar();
                ToastUtils.showToast(message);
                EventBus.getDefault().post(new PayResultEvent(-1));
            }
        });
    }

    /**
     * Routes by payType. Type 21 goes to a CcbPayLauncher method chosen by subPayType 3, 1 or 4.
     * Type 13 goes to UmsPayHelper. Type 2 builds a WeChat PayReq here. Any other type does
     * nothing. BaseApp.setPayType is recorded before the launch.
     */
    private void dispatchPay(int payType, int subPayType, String result) {
        switch (payType) {
            case 21:
                BaseApp.getInstance().setPayType(21);
                // For payType 21 with a subPayType other than 3, 1 or 4, the pay type is still
                // stored but nothing is launched.
                if (subPayType == 3)
                    CcbPayLauncher.payWithCcbApp(activity, result);
                else if (subPayType == 1) {
                    CcbPayLauncher.payWithWeChatCcb(activity, result);
                }else if (subPayType == 4) {
                    CcbPayLauncher.payWithUnionPay(activity, result);
                }
                break;
            case 13:
                BaseApp.getInstance().setPayType(13);
                // Only subPayType 2 goes to Alipay. Every other value, including 1, takes the
                // WeChat path.
                if(subPayType==2){
                    UmsPayHelper.payWithAlipay(result);
                }else{
                    UmsPayHelper.payWithWeChat(result);
                }
                break;
            case 2:
                // For payType 2, the pay type is stored only when WeChat is installed.
                if (wxApi.isWXAppInstalled()) {
                    BaseApp.getInstance().setPayType(2);
                    try {
                        // result must be the full order response here, and the fields come from
                        // its payInfo object. The JSON key package feeds packageValue, and sign
                        // feeds sign.
                        org.json.JSONObject object = new org.json.JSONObject(result);
                        org.json.JSONObject wxJsonObj = object.getJSONObject("payInfo");

                        String appId1 = wxJsonObj.getString("appId");
                        String partnerId = wxJsonObj.getString("partnerId");
                        String prepayId = wxJsonObj.getString("prepayId");
                        String packageValue1 = wxJsonObj.getString("package");
                        String nonceStr = wxJsonObj.getString("nonceStr");
                        String timeStamp = wxJsonObj.getString("timeStamp");
                        String paySign = wxJsonObj.getString("sign");

                        PayReq request = new PayReq();

                        request.appId = appId1;
                        request.partnerId = partnerId;
                        request.prepayId= prepayId;
                        request.packageValue = packageValue1;

                        request.nonceStr= nonceStr;
                        request.timeStamp = timeStamp;
                        request.sign = paySign;
                        wxApi.sendReq(request);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    ToastUtils.showToast("您没有安装微信客户端");
                }
                break;
            default:
                break;
        }
    }

    /**
     * Runs payOrderByType on a ThreadPoolManager thread. It calls onFinished on success and
     * failure alike and discards the response, so the callback only signals that the query ended.
     */
    public void queryOrder(String orderNo, int payType, CompletionCallback callback) {
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                ParentApi.getInstance().payOrderByType(orderNo, payType, new HttpCallback() {
                    @Override
                    public void onSuccess(Object data) {
                        callback.onFinished();
                    }

                    @Override
                    public void onFailure(String message) {
                        callback.onFinished();
                    }
                });
            }
        });
    }

    public interface CompletionCallback {
        void onFinished();
    }
}
