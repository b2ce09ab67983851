// Stand-in for the GeTui SDK (com.igexin.sdk.PushManager): initialize registers the device, giving it a client id
// kept in the app's preferences, and once an intent service is registered the id (with the service pid and the
// online state) is delivered to it on the main thread; feedback on a message is answered with a FeedbackCmdMessage.
package com.igexin.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;

import com.igexin.sdk.message.FeedbackCmdMessage;
import com.igexin.sdk.message.GTTransmitMessage;

import java.util.UUID;

public class PushManager {
    private static final PushManager INSTANCE = new PushManager();
    private static final String PREFS = "getui_push";
    private static final String KEY_CID = "clientid";
    private static final String APP_ID = "getui-standin";

    private Context appContext;
    private Class<? extends GTIntentService> intentService;
    private int messageCount;

    public static PushManager getInstance() {
        return INSTANCE;
    }

    /**
     * userPushService is ignored in this stub, and the client id is made on the device from a
     * random UUID; GeTui's SDK starts the given push service and gets the client id from its
     * server.
     */
    public synchronized void initialize(Context context, Class<?> userPushService) {
        appContext = context.getApplicationContext();
        SharedPreferences prefs = prefs(appContext);
        if (prefs.getString(KEY_CID, null) == null) {
            prefs.edit().putString(KEY_CID, UUID.randomUUID().toString().replace("-", "")).apply();
        }
        announce();
    }

    public synchronized void registerPushIntentService(Context context, Class<? extends GTIntentService> service) {
        intentService = service;
        announce();
    }

    /** The client id this device got from initialize, or null before it. */
    public String getClientid(Context context) {
        return prefs(context).getString(KEY_CID, null);
    }

    /**
     * messageId is ignored in this stub, no server is contacted, and the answer always has result
     * "ok"; GeTui's SDK reports the feedback to its server.
     */
    public boolean sendFeedbackMessage(Context context, final String taskId, String messageId, final int actionId) {
        final GTIntentService service = newService();
        if (service == null) {
            return false;
        }
        final Context ctx = appContext;
        final String cid = getClientid(ctx);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                service.onReceiveCommandResult(ctx, new FeedbackCmdMessage(APP_ID, ctx.getPackageName(), cid,
                        taskId, String.valueOf(actionId), "ok", System.currentTimeMillis()));
            }
        });
        return true;
    }

    boolean deliverTransmitMessage(Context context, byte[] payload) {
        GTIntentService service = newService();
        if (service == null) {
            return false;
        }
        int n;
        synchronized (this) {
            n = ++messageCount;
        }
        service.onReceiveMessageData(appContext, new GTTransmitMessage(APP_ID, appContext.getPackageName(),
                getClientid(appContext), "task-" + n, "msg-" + n, payload));
        return true;
    }

    /** Once initialized with an intent service registered, tells that service its pid, client id and online state. */
    private void announce() {
        final GTIntentService service = newService();
        if (service == null) {
            return;
        }
        final Context ctx = appContext;
        final String cid = getClientid(ctx);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                service.onReceiveServicePid(ctx, Process.myPid());
                service.onReceiveClientId(ctx, cid);
                service.onReceiveOnlineState(ctx, true);
            }
        });
    }

    private synchronized GTIntentService newService() {
        if (appContext == null || intentService == null || getClientid(appContext) == null) {
            return null;
        }
        try {
            GTIntentService service = intentService.newInstance();
            service.attach(appContext);
            return service;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot create " + intentService, e);
        }
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
