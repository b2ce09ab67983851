/*
 * Reads and writes single values in one private SharedPreferences file, fetched from the
 * application instance on every call. Getters fall back to "", false, 0L or 0 when a key is
 * missing, so a stored default and an absent key look the same.
 */
package com.lornevel.parentxstudy.parentlibs.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.lornevel.parentxstudy.parentlibs.base.BaseApp;

public class SpUtils {
    /**
     * The key string is built once, at class initialization, from the suffix that KeyboardUtils
     * supplies.
     */
    public final static String showGuideKey = "KEY_SHOWGUIDE_" + KeyboardUtils.getKeySuffix();
    public static String getString(String key) {
        SharedPreferences sharedPreference = BaseApp.getInstance().getSharedPreferences(
                "crazyteachervideo_sp", Context.MODE_PRIVATE);
        return sharedPreference.getString(key, "");

    }
    /**
     * commit writes synchronously on the calling thread. This method and putInt drop its success
     * flag, while putBoolean and putLong return it.
     */
    public static void putString(String key, String value) {
        BaseApp.getInstance().getSharedPreferences("crazyteachervideo_sp", Context.MODE_PRIVATE).edit()
                .putString(key, value).commit();
    }
    /**
     * Reading a key stored under another type throws ClassCastException, as with every getter
     * here.
     */
    public static boolean getBoolean(String key) {
        SharedPreferences sharedPreference = BaseApp.getInstance().getSharedPreferences(
                "crazyteachervideo_sp", Context.MODE_PRIVATE);
        return sharedPreference.getBoolean(key, false);

    }
    public static boolean putBoolean(String key, boolean value) {
        return BaseApp.getInstance().getSharedPreferences("crazyteachervideo_sp", Context.MODE_PRIVATE)
                .edit().putBoolean(key, value).commit();
    }
    public static long getLong(String key) {
        SharedPreferences sharedPreference = BaseApp.getInstance().getSharedPreferences(
                "crazyteachervideo_sp", Context.MODE_PRIVATE);
        return sharedPreference.getLong(key, 0L);
    }
    public static boolean putLong(String key, long value) {
        return BaseApp.getInstance().getSharedPreferences("crazyteachervideo_sp", Context.MODE_PRIVATE)
                .edit().putLong(key, value).commit();
    }
    public static int getInt(String key) {
        return getInt(key, 0);
    }
    /**
     * This overload suits cases where 0 is a meaningful stored value; pass a default that cannot
     * occur.
     */
    public static int getInt(String key, int defaultVal) {
        return BaseApp.getInstance().getSharedPreferences("crazyteachervideo_sp", Context.MODE_PRIVATE)
                .getInt(key, defaultVal);
    }
    public static void putInt(String key, int value) {
        BaseApp.getInstance().getSharedPreferences("crazyteachervideo_sp", Context.MODE_PRIVATE).edit()
                .putInt(key, value).commit();
    }

}
