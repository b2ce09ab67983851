// Stand-in for the Umeng common SDK (com.umeng.commonsdk.UMConfigure): the served com.umeng.umsdk:common:9.8.9 fails
// the JVM's bytecode verifier here (VerifyError, no stackmap frames); setting up statistics is only logged.
package com.umeng.commonsdk;

import android.content.Context;
import android.util.Log;

public class UMConfigure {
    /**
     * The context and pushSecret arguments are ignored.
     */
    public static void init(Context context, int deviceType, String pushSecret) {
        Log.d("UMConfigure", "statistics set up for device type " + deviceType);
    }
}
