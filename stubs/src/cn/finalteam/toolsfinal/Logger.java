// Stand-in for ToolsFinal (cn.finalteam.toolsfinal), which no registry serves: d(String) logs at debug level,
// e(String) at error level.
package cn.finalteam.toolsfinal;

import android.util.Log;

public class Logger {
    private static final String TAG = "ToolsFinal";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
