/*
 * Holds a single message count. It reads 0 when never set, as any Java int field does.
 */
package com.lornevel.parentxstudy.parentlibs.request.model;

public class MessageCountBean {

    private int messageCount;

    public int getMessageCount() {
        return messageCount;
    }

    public void setMessageCount(int messageCount) {
        this.messageCount = messageCount;
    }
}
