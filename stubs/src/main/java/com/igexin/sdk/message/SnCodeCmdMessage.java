// Stand-in for the GeTui SDK (shared part of SetTagCmdMessage/BindAliasCmdMessage/UnBindAliasCmdMessage): the answer
// to a command that carries its serial number and result code.
package com.igexin.sdk.message;

abstract class SnCodeCmdMessage extends GTCmdMessage {
    private final String sn;
    private final String code;

    SnCodeCmdMessage(String appid, String pkgName, String clientId, int action, String sn, String code) {
        super(appid, pkgName, clientId, action);
        this.sn = sn;
        this.code = code;
    }

    public String getSn() {
        return sn;
    }

    public String getCode() {
        return code;
    }
}
