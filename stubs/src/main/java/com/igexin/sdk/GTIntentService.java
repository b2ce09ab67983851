// Stand-in for the GeTui SDK (com.igexin.sdk.GTIntentService): the app's service that receives the client id,
// pass-through messages, notifications and command answers from the push service (see PushManager, PushService).
package com.igexin.sdk;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;

public abstract class GTIntentService extends IntentService {
    public GTIntentService() {
        super("GTIntentService");
    }

    /** Gives a service made by the push service its context, as the system would. */
    final void attach(Context context) {
        attachBaseContext(context);
    }

    /**
     * The body is empty in this stub, so an intent sent to the service calls none of the
     * callbacks; GeTui's service turns the intents it gets into these calls.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
    }

    public abstract void onReceiveServicePid(Context context, int pid);

    public abstract void onReceiveMessageData(Context context, GTTransmitMessage msg);

    public abstract void onReceiveClientId(Context context, String clientid);

    public abstract void onReceiveOnlineState(Context context, boolean online);

    public abstract void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage);

    public abstract void onNotificationMessageArrived(Context context, GTNotificationMessage msg);

    public abstract void onNotificationMessageClicked(Context context, GTNotificationMessage msg);
}
