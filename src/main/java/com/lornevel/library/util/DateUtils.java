/*
 * Parses a date string with a fresh formatter each time.
 */
package com.lornevel.library.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date parsing.
 */
public class DateUtils {

    /**
     * Parses text in the given SimpleDateFormat pattern; null when it does not match.
     */
    public static Date parseDate(String text, String pattern) {
        try {
            // A new formatter per call because SimpleDateFormat is not thread-safe; Locale.CHINA
            // fixes month and day names. An invalid pattern still throws.
            return new SimpleDateFormat(pattern, Locale.CHINA).parse(text);
        } catch (ParseException e) {
            return null;
        }
    }
}
