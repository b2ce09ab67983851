/*
 * Receives WeChat SDK callbacks for this app, both requests coming from WeChat and responses to
 * messages the app sent earlier. onCreate builds the IWXAPI and hands it the launching intent, and
 * onNewIntent does the same for intents delivered to an existing instance. The SDK then calls
 * onReq or onResp on this activity. onResp turns the error code into a toast text, posts EventBus
 * events only on success or user cancel, and then closes the activity.
 */
package com.lornevel.parent.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.lornevel.library.util.Logger2;
import com.lornevel.parentxstudy.parentlibs.event.TagEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * 微信回调入口
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        try {
            // handleIntent reads the intent and calls back onReq or onResp on this activity; any
            // exception is only logged, so the activity stays open.
            api.handleIntent(getIntent(), this);
        } catch (Exception e) {
            e.printStackTrace();
            Logger2.e("Exception===" + e.getMessage());
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent makes later getIntent calls return this one rather than the
        // first launch intent.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        // Both known request types are only logged; any other type is ignored.
        switch (req.getType()) {
            case ConstantsAPI.COMMAND_GETMESSAGE_FROM_WX:
                Logger2.e("onReq==========COMMAND_GETMESSAGE_FROM_WX");
                break;
            case ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX:
                Logger2.e("onReq==========COMMAND_SHOWMESSAGE_FROM_WX");
                break;
            default:
                break;
        }
    }

    @Override
    public void onResp(BaseResp resp) {
        String result;
        // Success and user cancel both post the integer 666 and a TagEvent, so subscribers are
        // notified either way; denied and unsupported only show a toast, and any other code is
        // also logged.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                result = "分享成功";
                EventBus.getDefault().post(666);
                EventBus.getDefault().post(new TagEvent());
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                result = "取消分享";
                EventBus.getDefault().post(666);
                EventBus.getDefault().post(new TagEvent());
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                result = "分享失败";
                break;
            case BaseResp.ErrCode.ERR_UNSUPPORT:
                result = "ERR_UNSUPPORT";
                break;
            default:
                Logger2.e("WXMINI resp.errCode->" + resp.errCode);
                result = "未知错误";
                break;
        }
        // The toast and finish run for every code, so the activity never stays on screen after a
        // response.
        Toast.makeText(WXEntryActivity.this, result, Toast.LENGTH_LONG).show();
        this.finish();
    }


}
