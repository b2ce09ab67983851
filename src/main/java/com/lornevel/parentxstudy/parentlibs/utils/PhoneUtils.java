/*
 * Static string checks and formatting for phone numbers, passwords and timers. Each method stands
 * alone and keeps no state.
 */
package com.lornevel.parentxstudy.parentlibs.utils;

import android.text.TextUtils;

import java.util.Locale;

/**
 * Phone number, password and time-text helpers.
 */
public class PhoneUtils {

    /**
     * 13812345678 -> 138****5678. Anything that is not 11 characters is returned unchanged.
     */
    public static String formatPhone(String phone) {
        if (phone == null || phone.length() != 11) {
            return phone;
        }
        // The length check above guarantees that both substrings exist. Indexes 3 to 6 give way to
        // four asterisks.
        return phone.substring(0, 3) + "****" + phone.substring(7);
    }

    /**
     * A mainland mobile number: 11 digits starting with 1.
     */
    public static boolean isValidPhone(String phone) {
        return !TextUtils.isEmpty(phone) && phone.matches("^1\\d{10}$");
    }

    /**
     * 8 to 20 characters holding at least one digit, one letter and one other character.
     */
    public static boolean isValidPassword(String password) {
        if (TextUtils.isEmpty(password) || password.length() < 8 || password.length() > 20) {
            return false;
        }
        // Three separate matches, one per character class. Any character that is neither an ASCII
        // letter nor a digit satisfies the third, a space included.
        return password.matches(".*\\d.*") && password.matches(".*[A-Za-z].*")
                && password.matches(".*[^A-Za-z0-9].*");
    }

    /**
     * Seconds as mm:ss (125 -> 02:05).
     */
    public static String formatSeconds(long seconds) {
        // Minutes are not folded into hours, so 3725 seconds gives 62:05.
        return String.format(Locale.CHINA, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
