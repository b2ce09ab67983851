/*
 * Hashes text with MD5 and spells each digest byte as two hex digits.
 */
package com.lornevel.library.util;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Hashes text, e.g. passwords before they are sent: the MD5 digest of the text's UTF-8 bytes, as
 * 32 lower-case hex digits ("123456" gives "e10adc3949ba59abbe56e057f20f883e"). A null text is
 * hashed as the empty string. The server compares passwords in this form.
 */
public class EncodeUtils {

    public static String encode(String text) {
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            byte[] digest = md5.digest((text == null ? "" : text).getBytes(Charset.forName("UTF-8")));
            StringBuilder hex = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                // High nibble first; & 0xf drops the sign extension of a negative byte, so 0xF0
                // (-16) gives 'f' then '0'.
                hex.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // MD5 is one of the digests every Java platform must provide, so this is not expected
            // to happen.
            throw new IllegalStateException(e);
        }
    }
}
