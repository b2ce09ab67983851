// Stand-in for the CCB net-pay SDK (com.symetor.ccbnetpay.platform.CcbPayPlatform): pays in the CCB app or on the bank's H5 page.
package com.symetor.ccbnetpay.platform;

public class CcbPayPlatform extends Platform {
    private CcbPayPlatform(Builder builder) {
        builder.applyTo(this, builder.payStyle);
    }

    public static class Builder extends PlatformBuilder<Builder> {
        private PayStyle payStyle = PayStyle.APP_OR_H5_PAY;

        public Builder setPayStyle(PayStyle payStyle) {
            this.payStyle = payStyle;
            return this;
        }

        @Override
        public Platform build() {
            return new CcbPayPlatform(this);
        }
    }
}
