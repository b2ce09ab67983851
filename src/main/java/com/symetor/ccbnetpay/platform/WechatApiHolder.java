/*
 * Keeps one shared WeChat IWXAPI and the app id it was registered with. Call register before
 * getApi or getAppId, which return null until then; calling it again replaces both.
 */
package com.symetor.ccbnetpay.platform;

import android.content.Context;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Holds the WeChat API instance registered for the app id.
 */
public class WechatApiHolder {
    private String appId;

    private IWXAPI api;

    public void register(Context context, String appId) {
        this.appId = appId;
        // No app id is passed to the factory; it is set by registerApp on the next line.
        api = WXAPIFactory.createWXAPI(context, null);
        api.registerApp(appId);
    }

    public IWXAPI getApi() {
        return api;
    }

    public String getAppId() {
        return appId;
    }


    public static final WechatApiHolder getInstance() {
        return SingletonHolder.INSTANCE;
    }


    private WechatApiHolder() {

    }

    /**
     * The JVM creates INSTANCE once, on the first call to getInstance.
     */
    private static class SingletonHolder {
        private static final WechatApiHolder INSTANCE = new WechatApiHolder();
    }
}
