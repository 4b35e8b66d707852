package com.zalsaro.pref;

import android.app.Activity;
import android.content.Context;

import com.zalsaro.R;

/**
 * Day/night theme of the question and word pages. The stored theme mode is 1 for night and 0
 * for day.
 */
public class ThemePref {

    private static final String PREF_NAME = "theme_pref";
    private static final String KEY_THEME_MODE = "theme_mode";

    public static int getThemeMode(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).getInt(KEY_THEME_MODE, 0);
    }

    public static void setThemeMode(Context context, int mode) {
        context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit().putInt(KEY_THEME_MODE, mode).apply();
    }

    /**
     * Here theme 1 means day and 0 night, the reverse of the theme mode.
     */
    public static void saveTheme(Context context, int theme) {
        setThemeMode(context, theme == 1 ? 0 : 1);
    }

    public static boolean isNightMode(Context context) {
        return getThemeMode(context) == 1;
    }

    public static boolean isDayMode(Context context) {
        return !isNightMode(context);
    }

    /**
     * The style resource of the current mode, for Activity.setTheme.
     */
    public static int getThemeId(Context context) {
        return isNightMode(context) ? R.style.word_night_theme : R.style.word_day_theme;
    }

}
