// Stand-in for the GeTui SDK (com.igexin.sdk.message.SetTagCmdMessage): the answer (action 10009) to a SetTag command, with its serial number and result code.
package com.igexin.sdk.message;

public class SetTagCmdMessage extends SnCodeCmdMessage {
    public SetTagCmdMessage(String appid, String pkgName, String clientId, String sn, String code) {
        super(appid, pkgName, clientId, 10009, sn, code);
    }
}
