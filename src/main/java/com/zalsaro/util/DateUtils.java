package com.zalsaro.util;

import java.util.Locale;

public class DateUtils {

    /**
     * Formats a duration as HH:mm:ss, e.g. 3,723,000 ms gives "01:02:03".
     */
    public static String formatTime(long millis) {
        long seconds = millis / 1000;
        return String.format(Locale.CHINA, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }
}
