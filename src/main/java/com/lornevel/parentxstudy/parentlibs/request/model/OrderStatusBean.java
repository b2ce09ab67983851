/*
 * Holds an order's status code, number, countdown seconds and two link fields as public fields.
 */
package com.lornevel.parentxstudy.parentlibs.request.model;

import java.io.Serializable;

public class OrderStatusBean implements Serializable {


    /**
     * orderStatus : 0
     * countdownSeconds : 0   订单有效期秒数：大于0有效
     * orderNo : 2344
     */
    public int orderStatus;  //状态：1待付款2已支付;3.订单取消（超时）4.订单取消（主动）;5.退费订单
    public String orderNo;
    public String invitePic;
    public String activityUrl;
    public int countdownSeconds;

}
