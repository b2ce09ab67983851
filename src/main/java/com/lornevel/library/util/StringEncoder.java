/*
 * Delegates to EncodeUtils, so both always give identical hashes.
 */
package com.lornevel.library.util;

/**
 * Encodes passwords for the API the same way as {@link EncodeUtils#encode}: the MD5 digest of the
 * text's UTF-8 bytes as 32 lower-case hex digits.
 */
public class StringEncoder {

    public static String encode(String text) {
        return EncodeUtils.encode(text);
    }
}
