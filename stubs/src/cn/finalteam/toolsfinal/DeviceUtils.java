// Stand-in for ToolsFinal (cn.finalteam.toolsfinal), which no registry serves.
package cn.finalteam.toolsfinal;

import android.content.Context;
import android.os.Environment;
import android.util.DisplayMetrics;

public class DeviceUtils {
    public static boolean existSDCard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static DisplayMetrics getScreenPix(Context context) {
        return context.getResources().getDisplayMetrics();
    }
}
