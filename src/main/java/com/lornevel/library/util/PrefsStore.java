package com.lornevel.library.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Wrapper around {@link SharedPreferences}.
 */
public class PrefsStore {
    /*
     * Handle to prefs storage and editor for setting prefs values.
     */
    private SharedPreferences prefs = null;
    private SharedPreferences.Editor editor = null;
    private Context context;

    /**
     * Setup handle to preferences backing store and instantiate editor.
     *
     * @param context Context
     * @param prefs shared preferences
     */
    public PrefsStore(Context context, SharedPreferences prefs) {
        this.context = context;
        this.prefs = prefs;
        // One editor is created here and reused by every write through this store.
        editor = prefs.edit();
    }


    public PrefsStore(Context context) {
        // Uses the default shared preferences file for the given context.
        this(context, PreferenceManager.getDefaultSharedPreferences(context));
    }

    /**
     * Stores a long value and commits it synchronously.
     *
     * @param name name
     * @param value value
     */
    public void putLong(String name, long value) {
        editor.putLong(name, value);
        // commit() writes synchronously and blocks the calling thread until the value is stored.
        editor.commit();
    }

    public long getLong(String name, long defaultValue) {
        return prefs.getLong(name, defaultValue);
    }
}
