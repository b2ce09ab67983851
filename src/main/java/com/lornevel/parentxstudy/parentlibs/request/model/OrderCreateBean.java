/*
 * The result of creating an order: orderId, orderNo and actualAmount as an int, in public fields.
 */
package com.lornevel.parentxstudy.parentlibs.request.model;

public class OrderCreateBean {

    public String orderId;
    public String orderNo;
    public int actualAmount;
}
