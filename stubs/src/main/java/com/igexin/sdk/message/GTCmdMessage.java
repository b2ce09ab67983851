// Stand-in for the GeTui SDK (com.igexin.sdk.message.GTCmdMessage): the answer to a command; the action tells which.
package com.igexin.sdk.message;

public class GTCmdMessage extends GTPushMessage {
    private final int action;

    public GTCmdMessage(String appid, String pkgName, String clientId, int action) {
        super(appid, pkgName, clientId);
        this.action = action;
    }

    public int getAction() {
        return action;
    }
}
