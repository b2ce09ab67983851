// Stand-in for the GeTui SDK (com.igexin.sdk.PushService): the push service the app declares. No push server can
// be reached here, so deliverMessage lets a test hand a pass-through payload to the app's GTIntentService as this
// service would on receiving one.
package com.igexin.sdk;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

public class PushService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Delivers payload to the registered GTIntentService's onReceiveMessageData, on the calling thread.
     * Returns false when the push service is not initialized or no intent service is registered.
     */
    public static boolean deliverMessage(Context context, byte[] payload) {
        return PushManager.getInstance().deliverTransmitMessage(context, payload);
    }
}
