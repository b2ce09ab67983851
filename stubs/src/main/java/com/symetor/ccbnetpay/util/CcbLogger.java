// Stand-in for the CCB net-pay SDK (com.symetor.ccbnetpay.util.CcbLogger): the SDK's log.
package com.symetor.ccbnetpay.util;

import android.util.Log;

public class CcbLogger {
    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }
}
