package com.lornevel.parentxstudy.parentlibs.utils;

/**
 * App-wide settings, set once at start by App.
 */
public class AppConfig {

    /**
     * Which server the app talks to: 0 test, 1 paps, 2 production, 3 local, 4 pre-release,
     * 5 debug (see ParentApi.getHost).
     */
    public static int environment;

    /**
     * How error data holding an order number is trimmed: 1 or 2 drop its first and last
     * characters, anything else keeps it as it is.
     */
    public static int trimMode;
}
