// Stand-in for ToolsFinal (cn.finalteam.toolsfinal), which no registry serves. Short names as the callers use
// them: a() existSDCard, a(Context) getScreenPix.
package cn.finalteam.toolsfinal;

import android.content.Context;
import android.os.Environment;
import android.util.DisplayMetrics;

public class DeviceUtils {
    public static boolean a() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static DisplayMetrics a(Context context) {
        return context.getResources().getDisplayMetrics();
    }
}
