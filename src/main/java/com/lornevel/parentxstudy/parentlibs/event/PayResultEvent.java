/*
 * Holds a payment result code and pay type; the one-argument constructor leaves payType 0.
 */
package com.lornevel.parentxstudy.parentlibs.event;

public class PayResultEvent {
    public int code;
    public int payType;

    public PayResultEvent( int code) {
        this.code = code;
    }
    public PayResultEvent( int code,int payType) {
        this.code = code;
        this.payType = payType;
    }
}
