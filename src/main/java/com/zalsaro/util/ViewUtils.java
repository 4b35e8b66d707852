/*
 * Two UI helpers: copying text to the clipboard with a toast, and an app-wide 500 ms check for
 * repeated clicks.
 */
package com.zalsaro.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.widget.Toast;

public class ViewUtils {

    public static void copyToClipboard(Context context, String text) {
        ClipboardManager manager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (manager != null) {
            // Copies as plain text under a fixed label, then shows a toast for success, or for
            // failure when no clipboard service is returned.
            manager.setPrimaryClip(ClipData.newPlainText("xdroid_copy", text));
            Toast.makeText(context, "复制成功", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(context, "复制失败", Toast.LENGTH_SHORT).show();
        }
    }

    private static int minClickInterval = 500;
    private static long lastClickTime = 0;

    /**
     * One timestamp is shared by all callers and updated on every call, fast ones included. Calls
     * at 1000, 1400 and 2000 ms return false, true and false, since 600 > 500.
     */
    public static boolean isFastClick() {
        long time = System.currentTimeMillis();
        boolean isFastClick = time - lastClickTime <= minClickInterval;
        lastClickTime = time;
        return isFastClick;
    }

}
