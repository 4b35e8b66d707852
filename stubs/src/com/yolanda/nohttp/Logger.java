// Stand-in for NoHttp (com.yolanda.nohttp), which no registry serves: its debug switch; when on, every request
// URL is logged.
package com.yolanda.nohttp;

import android.util.Log;

public class Logger {
    private static boolean sDebug;

    public static void setDebug(boolean debug) {
        sDebug = debug;
    }

    static void d(String message) {
        if (sDebug) {
            Log.d("NoHttp", message);
        }
    }
}
