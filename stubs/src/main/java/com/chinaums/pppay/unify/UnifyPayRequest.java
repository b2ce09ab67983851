// Stand-in for the ChinaUMS unified pay SDK (com.chinaums.pppay.unify.UnifyPayRequest): a payment to make.
package com.chinaums.pppay.unify;

public class UnifyPayRequest {
    /** "01" WeChat, "02" Alipay. */
    public String payChannel;
    /** The order, as the server signed it for the channel. */
    public String payData;
}
