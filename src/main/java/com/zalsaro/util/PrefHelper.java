/*
 * Static wrappers over the application-wide SharedPreferences that HSApplication provides. Getters
 * read a key with a default. Each setter takes an editor, applies one change and commits it, so
 * every call is its own write.
 */
package com.zalsaro.util;

import android.content.SharedPreferences;

import com.zalsaro.HSApplication;

public class PrefHelper {

    public static int getInt3(String name, int defValue) {
        return HSApplication.getPrefs().getInt(name, defValue);
    }

    public static long getLong2(String name, long defValue) {
        return HSApplication.getPrefs().getLong(name, defValue);
    }

    /**
     * Returns null when the key is absent.
     */
    public static String getString3(String name) {
        return getString2(name, null);
    }

    public static String getString2(String name, String defValue) {
        return HSApplication.getPrefs().getString(name, defValue);
    }

    public static boolean getBoolean2(String name, boolean defValue) {
        return HSApplication.getPrefs().getBoolean(name, defValue);
    }

    /**
     * Returns 0 when the key is absent.
     */
    public static int getInt2(String name) {
        return getInt3(name, 0);
    }

    public static void putInt(String name, int val) {
        SharedPreferences.Editor editor = HSApplication.getPrefsEditor();
        editor.putInt(name, val);
        // commit writes synchronously on the calling thread, and its boolean success result is
        // discarded.
        editor.commit();
    }

    public static void putLong(String name, long val) {
        SharedPreferences.Editor editor = HSApplication.getPrefsEditor();
        editor.putLong(name, val);
        editor.commit();
    }

    public static void putString(String name, String val) {
        SharedPreferences.Editor editor = HSApplication.getPrefsEditor();
        editor.putString(name, val);
        editor.commit();
    }

    public static void putBoolean(String name, boolean val) {
        SharedPreferences.Editor editor = HSApplication.getPrefsEditor();
        editor.putBoolean(name, val);
        editor.commit();
    }

    /**
     * After removal, the getters return their default for this key.
     */
    public static void remove(String name) {
        SharedPreferences.Editor editor = HSApplication.getPrefsEditor();
        editor.remove(name);
        editor.commit();
    }
}
