// Stand-in for the CCB net-pay SDK (com.symetor.ccbnetpay.util.PayManager): holds the callback and
// platform of the payment under way and hands it the bank's answer ("KEY=VALUE&..." text) or a cancel.
// No bank can be reached here: a payment ends cancelled unless a test set the answer with setNextResult.
package com.symetor.ccbnetpay.util;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.symetor.ccbnetpay.listener.PayCallback;
import com.symetor.ccbnetpay.platform.Platform;

import java.util.LinkedHashMap;
import java.util.Map;

public class PayManager {
    private static final PayManager INSTANCE = new PayManager();
    private static String nextResult;

    private PayCallback callback;
    private Platform platform;

    public static PayManager getInstance() {
        return INSTANCE;
    }

    public void setCallback(PayCallback callback) {
        this.callback = callback;
    }

    /** The payment pages open from the platform's own activity, so the SDK keeps none here. */
    public void setActivity(Activity activity) {
    }


    /** The platform whose payment page or app is now open, awaiting the answer. */
    public void setPlatform(Platform platform) {
        this.platform = platform;
    }

    /** For tests: the bank's answer to the next payment, e.g. "SUCCESS=Y&ORDERID=1". */
    public static synchronized void setNextResult(String result) {
        nextResult = result;
    }

    /** Takes the answer a test set for this payment, or null. */
    public static synchronized String takeNextResult() {
        String result = nextResult;
        nextResult = null;
        return result;
    }

    /** The bank answered: tells the platform, then the callback (on the main thread). */
    public void onPayResult(final String result) {
        final Platform waiting = platform;
        final PayCallback target = callback;
        platform = null;
        post(new Runnable() {
            @Override
            public void run() {
                if (waiting != null) {
                    waiting.onResultReceived(result);
                }
                if (target != null) {
                    target.onSuccess(parse(result));
                }
            }
        });
    }

    /** The payment ended without an answer. */
    public void onPayFailed(final String message) {
        final PayCallback target = callback;
        platform = null;
        post(new Runnable() {
            @Override
            public void run() {
                if (target != null) {
                    target.onFailed(message);
                }
            }
        });
    }

    public boolean isWaiting() {
        return platform != null;
    }

    private static Map<String, String> parse(String result) {
        Map<String, String> map = new LinkedHashMap<>();
        for (String pair : result.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                map.put(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        return map;
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
