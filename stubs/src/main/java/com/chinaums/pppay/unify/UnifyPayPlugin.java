// Stand-in for the ChinaUMS unified pay SDK (com.chinaums.pppay.unify.UnifyPayPlugin): no wallet app or bank can be
// reached here, so every payment ends unpaid: the listener hears "1000" (cancelled) on the main thread, unless a
// test set the outcome of the next payment with setNextResult. sentRequests() lists what was asked for.
package com.chinaums.pppay.unify;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class UnifyPayPlugin {
    public static final String CODE_SUCCESS = "0000";
    public static final String CODE_CANCEL = "1000";

    private static UnifyPayPlugin instance;
    private static String nextCode;
    private static String nextInfo;
    private static final List<UnifyPayRequest> sent = new ArrayList<>();

    private UnifyPayListener listener;

    public static synchronized UnifyPayPlugin getInstance(Context context) {
        if (instance == null) {
            instance = new UnifyPayPlugin();
        }
        return instance;
    }

    public void setListener(UnifyPayListener listener) {
        this.listener = listener;
    }

    public void sendPayRequest(UnifyPayRequest request) {
        final String code;
        final String info;
        synchronized (UnifyPayPlugin.class) {
            sent.add(request);
            code = nextCode != null ? nextCode : CODE_CANCEL;
            info = nextInfo != null ? nextInfo : "payment cancelled";
            nextCode = null;
            nextInfo = null;
        }
        final UnifyPayListener target = listener;
        if (target != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    target.onResult(code, info);
                }
            });
        }
    }

    /** For tests: the outcome the next payment reports. */
    public static synchronized void setNextResult(String code, String info) {
        nextCode = code;
        nextInfo = info;
    }

    /** For tests: the payments asked for so far. */
    public static synchronized List<UnifyPayRequest> sentRequests() {
        return new ArrayList<>(sent);
    }
}
