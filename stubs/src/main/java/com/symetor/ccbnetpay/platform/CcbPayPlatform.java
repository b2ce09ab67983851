// Stand-in for the CCB net-pay SDK (com.symetor.ccbnetpay.platform.CcbPayPlatform): pays in the CCB app or on the bank's H5 page.
package com.symetor.ccbnetpay.platform;

import android.app.Activity;

import com.symetor.ccbnetpay.listener.PayCallback;
import com.symetor.ccbnetpay.util.PayManager;

public class CcbPayPlatform extends Platform {
    private CcbPayPlatform(Builder builder) {
        path = builder.params;
        mActivity = builder.activity;
        payStyle = builder.payStyle;
        PayManager.getInstance().setCallback(builder.callback);
        PayManager.getInstance().setActivity(mActivity);
    }

    public static class Builder {
        private Activity activity;
        private PayCallback callback;
        private String params;
        private PayStyle payStyle = PayStyle.APP_OR_H5_PAY;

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

        public Builder setPayStyle(PayStyle payStyle) {
            this.payStyle = payStyle;
            return this;
        }

        public Platform build() {
            return new CcbPayPlatform(this);
        }
    }
}
