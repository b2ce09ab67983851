/*
 * Exposes one method to page JavaScript in a WebView. bridgeJS decodes the Base64 payload as UTF-8
 * text and passes it to the MessageListener only for the goCourseDetail action. Other actions, and
 * a null listener, are ignored.
 */
package com.lornevel.parentxstudy.parentlibs.ui.active;

import android.webkit.JavascriptInterface;

import com.lornevel.library.util.Base64Util;
import com.lornevel.parentxstudy.parentlibs.listener.MessageListener;

import java.io.UnsupportedEncodingException;

/**
 * 与js交互的桥梁
 */

public class JsBridge {
    private MessageListener listener;

    public JsBridge(MessageListener messageListener) {
        this.listener = messageListener;
    }

    @JavascriptInterface
    public void bridgeJS(String action, String dataBase64){
        try {
            String data = new String(Base64Util.decode(dataBase64), "UTF-8");
            if (null != listener) {
                if (action.equals("goCourseDetail")) {
                    listener.onMessage(data);
                }
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }
}
