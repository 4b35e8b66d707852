// Stand-in for ToolsFinal (cn.finalteam.toolsfinal), which no registry serves: a(String) logs at debug level,
// b(String) at error level.
package cn.finalteam.toolsfinal;

import android.util.Log;

public class Logger {
    private static final String TAG = "ToolsFinal";

    public static void a(String msg) {
        Log.d(TAG, msg);
    }

    public static void b(String msg) {
        Log.e(TAG, msg);
    }
}
