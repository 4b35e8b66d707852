package com.zalsaro.ijkplayer.utils;

import android.app.Activity;

import com.zalsaro.util.InputMethodUtils;

/**
 * Hides the soft keyboard of a page; hands on to InputMethodUtils.
 */
public class SoftInputUtils {

    public static void hideSoftInput(Activity activity) {
        InputMethodUtils.hideSoftInputInActivity(activity);
    }
}
