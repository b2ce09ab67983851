// Stand-in for the Umeng common SDK (com.umeng.commonsdk.UMConfigure): remembers that statistics were set up.
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {
    private static boolean initialized;

    public static void init(Context context, int deviceType, String pushSecret) {
        initialized = true;
    }

    public static boolean isInit() {
        return initialized;
    }
}
