/*
 * Holds a status code and a message; the constructor sets only the code, so message stays null.
 */
package com.lornevel.parentxstudy.parentlibs.event;

public class StatusCodeEvent {

    public int statusCode;
    public String message;

    public StatusCodeEvent(int statusCode) {
        this.statusCode = statusCode;
    }

    /**
     * 获取状态码
     */
    public int getStatusCode() {
        return statusCode;
    }
}
