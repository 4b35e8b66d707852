package com.zalsaro.ijkplayer.utils;

import android.content.Context;

import com.zalsaro.util.Utils;

/**
 * Network checks of the player pages; both hand on to Utils.
 */
public class NetWorkUtils {

    public static boolean isNetworkAvailable(Context context) {
        return Utils.isNetworkAvailable(context);
    }

    public static boolean isNetworkConnected(Context context) {
        return Utils.isNetworkConnected();
    }
}
