/*
 * Wraps Android's Base64 decoder with the default flags; malformed input makes it throw
 * IllegalArgumentException.
 */
package com.lornevel.library.util;

import android.util.Base64;

/**
 * Base64 decoding.
 */
public class Base64Util {

    /**
     * Decodes standard Base64 text (line breaks allowed).
     */
    public static byte[] decode(String text) {
        return Base64.decode(text, Base64.DEFAULT);
    }
}
