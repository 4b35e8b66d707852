/*
 * Shows short text in a custom toast layout through one shared static Toast. Each call reuses it,
 * updating its duration, gravity and view before showing it again. Overloads without a context use
 * the application context and default to a short toast at the bottom.
 */
package com.zalsaro.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.zalsaro.HSApplication;
import com.zalsaro.R;
import com.zalsaro.util.Utils;

public class CustomToast {
    public static Toast toast;

    public static void showResource(int strId) {
        String textStr = HSApplication.getAppContext().getString(strId);
        show(HSApplication.getAppContext(), textStr, false, Gravity.BOTTOM);
    }

    public static void showResource(Context context, int resId) {
        show(context, context.getString(resId));
    }

    public static void show(Context context, String text) {
        show(context, text, false, Gravity.BOTTOM);
    }

    public static void show(Context context, String text, boolean longDuration, final int gravity) {

        // A null context, null text or empty text shows nothing.
        if (context == null || TextUtils.isEmpty(text)) {
            return;
        }
        if (toast == null) {
            // Built on the application context, so the shared toast holds no reference to the
            // caller's context.
            toast = new Toast(context.getApplicationContext());
        }
        toast.setDuration(
                longDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT
        );

        if (gravity == Gravity.BOTTOM) {
            // Bottom toasts sit 26 dp above the edge; other gravities get no vertical offset.
            toast.setGravity(gravity, 0, Utils.dpToPx(context, 26));
        } else {
            toast.setGravity(gravity, 0, Utils.dpToPx(context, 0));
        }
        // A fresh view is inflated on each call and replaces the previous one.
        View v = LayoutInflater.from(context.getApplicationContext()).inflate(R.layout.custom_toast, null);

        TextView tv = (TextView) v.findViewById(R.id.toast_text);
        tv.setText(text);
        toast.setView(v);
        toast.show();
    }

    public static void show(String text) {
        show(HSApplication.getAppContext(), text, false, Gravity.BOTTOM);
    }

    public static void show(String text, int bottom) {
        show(HSApplication.getAppContext(), text, false, bottom);
    }



}
