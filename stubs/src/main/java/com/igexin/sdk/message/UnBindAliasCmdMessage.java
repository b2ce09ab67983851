// Stand-in for the GeTui SDK (com.igexin.sdk.message.UnBindAliasCmdMessage): the answer (action 10011) to a UnBindAlias command, with its serial number and result code.
package com.igexin.sdk.message;

public class UnBindAliasCmdMessage extends SnCodeCmdMessage {
    public UnBindAliasCmdMessage(String appid, String pkgName, String clientId, String sn, String code) {
        super(appid, pkgName, clientId, 10011, sn, code);
    }
}
