package com.lornevel.parent;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import apistub.ApiServer;

import com.lornevel.parentxstudy.parentlibs.request.ParentApi;

import java.util.concurrent.Callable;

/** Starts the API server stand-in once for the test JVM and points the app's API host at it. */
public final class ApiTestSupport {
    private static ApiServer server;

    private ApiTestSupport() {
    }

    public static synchronized ApiServer server() {
        if (server == null) {
            server = ApiServer.start(0);
        }
        ParentApi.prodHost = server.baseUrl();
        return server;
    }

    /** Runs the main looper until the condition holds (the server answered), at most 10 s. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for the server's answer");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
