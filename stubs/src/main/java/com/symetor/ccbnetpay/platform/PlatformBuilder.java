// Stand-in for the CCB net-pay SDK (shared part of the CcbPayPlatform and CcbPayWechatPlatform builders): the activity,
// callback and order text of a payment, handed to the platform and to PayManager.
package com.symetor.ccbnetpay.platform;

import android.app.Activity;

import com.symetor.ccbnetpay.listener.PayCallback;
import com.symetor.ccbnetpay.util.PayManager;

abstract class PlatformBuilder<B extends PlatformBuilder<B>> {
    private Activity activity;
    private PayCallback callback;
    private String params;

    public B setActivity(Activity activity) {
        this.activity = activity;
        return self();
    }

    public B setCallback(PayCallback callback) {
        this.callback = callback;
        return self();
    }

    public B setParams(String params) {
        this.params = params;
        return self();
    }

    public abstract Platform build();

    /** Gives platform this payment, paid the given way, and makes it the one PayManager answers to. */
    void applyTo(Platform platform, Platform.PayStyle payStyle) {
        platform.path = params;
        platform.mActivity = activity;
        platform.payStyle = payStyle;
        PayManager.getInstance().setCallback(callback);
        PayManager.getInstance().setActivity(activity);
    }

    @SuppressWarnings("unchecked")
    private B self() {
        return (B) this;
    }
}
