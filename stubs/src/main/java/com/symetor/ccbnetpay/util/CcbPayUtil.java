// Stand-in for the CCB net-pay SDK (com.symetor.ccbnetpay.util.CcbPayUtil): passes WeChat's answer to a CCB WeChat
// payment on to the waiting payment as STATUS=Y (paid) or STATUS=N.
package com.symetor.ccbnetpay.util;

import android.app.Activity;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;

public class CcbPayUtil {
    private static final CcbPayUtil INSTANCE = new CcbPayUtil();

    public static CcbPayUtil getInstance() {
        return INSTANCE;
    }

    public void wxPayResultReq(Activity activity, BaseResp resp) {
        if (resp.getType() != ConstantsAPI.COMMAND_PAY_BY_WX || !PayManager.getInstance().isWaiting()) {
            return;
        }
        PayManager.getInstance().onPayResult("STATUS=" + (resp.errCode == BaseResp.ErrCode.ERR_OK ? "Y" : "N"));
    }
}
