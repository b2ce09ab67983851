// Stand-in for the CCB net-pay SDK (com.symetor.ccbnetpay.platform.CcbPayWechatPlatform): pays CCB orders through WeChat.
package com.symetor.ccbnetpay.platform;

import android.app.Activity;

import com.symetor.ccbnetpay.listener.PayCallback;
import com.symetor.ccbnetpay.util.PayManager;

public class CcbPayWechatPlatform extends Platform {
    private CcbPayWechatPlatform(Builder builder) {
        path = builder.params;
        mActivity = builder.activity;
        payStyle = PayStyle.WECHAT_PAY;
        PayManager.getInstance().setCallback(builder.callback);
        PayManager.getInstance().setActivity(mActivity);
    }

    public static class Builder {
        private Activity activity;
        private PayCallback callback;
        private String params;

        public Builder setActivity(Activity activity) {
            this.activity = activity;
            return this;
        }

        public Builder setCallback(PayCallback callback) {
            this.callback = callback;
            return this;
        }

        public Builder setParams(String params) {
            this.params = params;
            return this;
        }

        public Platform build() {
            return new CcbPayWechatPlatform(this);
        }
    }
}
