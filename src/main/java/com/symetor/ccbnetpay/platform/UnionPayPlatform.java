/*
 * Builds a Platform set up for UnionPay and opens the UnionPay page for a URL given to
 * startUnionPay. That method logs the URL, runs prepareLaunch, then starts CcbUnionPayActivity
 * from the stored activity. The constructor also gives the builder's callback and activity to the
 * shared PayManager, so building another platform replaces those shared values.
 */
package com.symetor.ccbnetpay.platform;

import android.app.Activity;

import com.symetor.ccbnetpay.activity.CcbUnionPayActivity;
import com.symetor.ccbnetpay.listener.PayCallback;
import com.symetor.ccbnetpay.util.CcbLogger;
import com.symetor.ccbnetpay.util.PayManager;

/**
 * Platform that opens the UnionPay payment page.
 */
public class UnionPayPlatform extends Platform {


    public UnionPayPlatform(Builder builder) {
        path = builder.path;
        mActivity = builder.activity;
        payStyle = Platform.PayStyle.UNION_PAY;
        // The callback stays null unless setCallback was called on the builder.
        PayManager.getInstance().setCallback(builder.callback);
        PayManager.getInstance().setActivity(mActivity);
    }

    public static class Builder {

        private String path;
        private Activity activity;
        private PayCallback callback = null;

        public Builder setCallback(PayCallback callback) {
            this.callback = callback;
            return this;
        }


        public Builder setPath(String path) {
            this.path = path;
            return this;
        }

        public Builder setActivity(Activity activity) {
            this.activity = activity;
            return this;
        }

        /**
         * Call setActivity before build; without it the activity is null and launching fails.
         */
        public Platform build() {
            return new UnionPayPlatform(this);
        }
    }

    @Override
    protected void startUnionPay(String url) {
        CcbLogger.i("---CcbPayUnionPlatform---", "---获取跳转银联支付页面路径结果---" + url);
        prepareLaunch();
        // With a null mActivity this call throws NullPointerException.
        mActivity.startActivity(CcbUnionPayActivity.creatIntent(mActivity, url));
    }

    /**
     * Does nothing here, so result and extra are ignored.
     */
    @Override
    protected void onResult(String result, String extra) {

    }


}
