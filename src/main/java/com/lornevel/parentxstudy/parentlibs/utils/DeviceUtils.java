/*
 * Each check compares Build.MANUFACTURER with one maker's name, ignoring case, so a device that
 * reports any other name makes both return false.
 */
package com.lornevel.parentxstudy.parentlibs.utils;

import android.os.Build;

/**
 * Tells the phone makers whose systems need their own status-bar handling apart, by the
 * manufacturer the device reports.
 */
public class DeviceUtils {

    public static boolean isMiui() {
        return "Xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static boolean isMeizu() {
        return "Meizu".equalsIgnoreCase(Build.MANUFACTURER);
    }
}
