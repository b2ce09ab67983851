// Stand-in for the GeTui SDK (com.igexin.sdk.message.BindAliasCmdMessage): the answer (action 10010) to a BindAlias command, with its serial number and result code.
package com.igexin.sdk.message;

public class BindAliasCmdMessage extends SnCodeCmdMessage {
    public BindAliasCmdMessage(String appid, String pkgName, String clientId, String sn, String code) {
        super(appid, pkgName, clientId, 10010, sn, code);
    }
}
