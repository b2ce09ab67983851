// Stand-in for the CCB net-pay SDK (com.symetor.ccbnetpay.platform.CcbPayWechatPlatform): pays CCB orders through WeChat.
package com.symetor.ccbnetpay.platform;

public class CcbPayWechatPlatform extends Platform {
    private CcbPayWechatPlatform(Builder builder) {
        builder.applyTo(this, PayStyle.WECHAT_PAY);
    }

    public static class Builder extends PlatformBuilder<Builder> {
        @Override
        public Platform build() {
            return new CcbPayWechatPlatform(this);
        }
    }
}
