/*
 * Rebuilds each request with the common headers before passing it down the chain.
 */
package com.lornevel.parentxstudy.parentlibs.request;

import android.text.TextUtils;

import com.lornevel.parentxstudy.parentlibs.utils.KeyboardUtils;
import com.lornevel.parentxstudy.parentlibs.utils.UserInfo;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Adds the common headers to every API request: "platform" (always "android"), "version" (the
 * app's version name) and, while a user is logged in, "token" (the session token the server
 * gave at login).
 */
public class CommonParamsInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        // A null version name is sent as an empty header rather than dropped.
        String version = KeyboardUtils.getVersionName();
        // header() replaces any value of the same name the request already had.
        Request.Builder builder = chain.request().newBuilder()
                .header("platform", "android")
                .header("version", version == null ? "" : version);
        // Read per request, so logging in or out applies to the next call without rebuilding the
        // client; an empty token sends no header.
        String token = UserInfo.getInstance().getToken();
        if (!TextUtils.isEmpty(token)) {
            builder.header("token", token);
        }
        return chain.proceed(builder.build());
    }
}
