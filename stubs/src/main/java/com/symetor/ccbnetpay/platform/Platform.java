// Stand-in for the CCB net-pay SDK (com.symetor.ccbnetpay.platform.Platform): one way of paying (CCB app or H5
// page, UnionPay page, WeChat). pay() opens it; the answer reaches the PayCallback through PayManager.
// No bank can be reached here: the UnionPay page opens on the path given, CCB on a plain local page, WeChat
// ends cancelled; a test's PayManager.setNextResult answers the next payment at once instead.
package com.symetor.ccbnetpay.platform;

import android.app.Activity;

import com.symetor.ccbnetpay.activity.CcbUnionPayActivity;
import com.symetor.ccbnetpay.util.PayManager;

public abstract class Platform {
    public enum PayStyle {
        APP_OR_H5_PAY, UNION_PAY, WECHAT_PAY
    }

    protected String path;
    protected Activity mActivity;
    protected PayStyle payStyle;

    public void pay() {
        String preset = PayManager.takeNextResult();
        if (preset != null) {
            prepareLaunch();
            PayManager.getInstance().onPayResult(preset);
            return;
        }
        switch (payStyle) {
            case UNION_PAY:
                startUnionPay(path);
                break;
            case APP_OR_H5_PAY:
                prepareLaunch();
                mActivity.startActivity(CcbUnionPayActivity.creatIntent(mActivity, "about:blank"));
                break;
            default:
                PayManager.getInstance().onPayFailed("payment cancelled");
                break;
        }
    }

    /** Marks this platform as the one awaiting the bank's answer. */
    protected void prepareLaunch() {
        PayManager.getInstance().setPlatform(this);
    }

    /** Opens the UnionPay page at url. */
    protected void startUnionPay(String url) {
        prepareLaunch();
        mActivity.startActivity(CcbUnionPayActivity.creatIntent(mActivity, url));
    }

    /** The bank's raw answer, before the callback hears it. */
    protected void onResult(String result, String extra) {
    }

    /** Called by PayManager with the bank's answer. */
    public final void onResultReceived(String result) {
        onResult(result, payStyle.name());
    }
}
