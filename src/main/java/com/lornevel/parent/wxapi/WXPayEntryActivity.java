/*
 * Receives WeChat payment callbacks. The SDK is wired the same way as for the other entry
 * activity, but here the intent is handled without a try/catch. Each response is logged, passed to
 * CcbPayUtil, and then posted on EventBus as a PayResultEvent before the activity closes.
 */
package com.lornevel.parent.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.symetor.ccbnetpay.util.CcbPayUtil;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.lornevel.library.util.Logger2;
import com.lornevel.parentxstudy.parentlibs.event.PayResultEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * 微信支付入口
 */

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        api.handleIntent(getIntent(), this);

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        Logger2.e("MicroMsg", "onPayFinish, errCode = " + resp.errCode);
        // The whole response goes to CcbPayUtil first, for every response type and error code.
        CcbPayUtil.getInstance().wxPayResultReq(this, resp);
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            // 0 and -2 are the WeChat codes for success and user cancel; these branches only write
            // logs.
            if (resp.errCode == 0) {
                Logger2.w("支付成功");

            } else if (resp.errCode == -2) {
                Logger2.w("取消支付");

            } else {
                Logger2.w("支付失败");

            }
        }
        // Posted for every response, not only pay responses, with the raw errCode so subscribers
        // can tell success, cancel and failure apart.
        EventBus.getDefault().post(new PayResultEvent(resp.errCode));
        finish();
    }
}
