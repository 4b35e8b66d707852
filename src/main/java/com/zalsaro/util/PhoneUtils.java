package com.zalsaro.util;

import android.text.TextUtils;

public class PhoneUtils {

    /**
     * Mainland mobile numbers: 11 digits starting with 1 and a second digit of 3 to 9.
     */
    public static boolean isMobileNumber(CharSequence number) {
        return !TextUtils.isEmpty(number) && number.toString().matches("1[3-9]\\d{9}");
    }

    /**
     * Mobile numbers, or fixed-line numbers with an optional area code, e.g. "010-12345678".
     */
    public static boolean isPhoneNumber(CharSequence number) {
        return isMobileNumber(number)
                || (!TextUtils.isEmpty(number) && number.toString().matches("(0\\d{2,3}-?)?\\d{7,8}"));
    }

    /**
     * Hides the middle four digits, e.g. "13812345678" gives "138****5678".
     */
    public static String formatPhone(String phone) {
        if (phone == null || phone.length() < 7) {
            return phone;
        }
        return phone.substring(0, 3) + "****" + phone.substring(7);
    }

    /**
     * Strips spaces, dashes and a +86 prefix from a contact's number.
     */
    public static String formatPhoneNumber(String phone) {
        if (phone == null) {
            return "";
        }
        phone = phone.replaceAll("[\\s-]", "");
        if (phone.startsWith("+86")) {
            phone = phone.substring(3);
        }
        return phone;
    }
}
