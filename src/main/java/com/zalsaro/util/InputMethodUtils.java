/*
 * Detects the soft keyboard opening and closing by watching the window's visible height, and wraps
 * InputMethodManager calls that show or hide it. attach builds an instance on an Activity's decor
 * view and sets its listener. Every global layout then compares the visible frame height with the
 * last recorded one. A large drop is reported as shown and a large rise as hidden, each with the
 * size of the change.
 */
package com.zalsaro.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;

public class InputMethodUtils {

    public interface OnSoftKeyBoardChangeListener {
        void onKeyboardShown(int height);

        void onKeyboardHidden(int height);
    }

    private View decorView;
    /**
     * Baseline visible height in pixels; 0 means no layout has been measured yet, so the first
     * layout only records it.
     */
    int lastVisibleHeight;
    private OnSoftKeyBoardChangeListener listener;

    public InputMethodUtils(Activity activity) {
        decorView = activity.getWindow().getDecorView();
        // The layout listener is never removed, so the instance stays alive as long as the decor
        // view's tree does.
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect rect = new Rect();
                decorView.getWindowVisibleDisplayFrame(rect);
                int visibleHeight = rect.height();
                System.out.println("" + visibleHeight);
                if (lastVisibleHeight == 0) {
                    lastVisibleHeight = visibleHeight;
                    return;
                }
                if (lastVisibleHeight == visibleHeight) {
                    return;
                }
                // Changes of 200 pixels or less leave the baseline where it is, so small steps add
                // up until one crosses the threshold. Example: baseline 1800, then 1000, reports
                // shown(800) and moves the baseline to 1000; back to 1800 reports hidden(800).
                if (lastVisibleHeight - visibleHeight > 200) {
                    if (listener != null) {
                        listener.onKeyboardShown(lastVisibleHeight - visibleHeight);
                    }
                    lastVisibleHeight = visibleHeight;
                    return;
                }
                if (visibleHeight - lastVisibleHeight > 200) {
                    if (listener != null) {
                        listener.onKeyboardHidden(visibleHeight - lastVisibleHeight);
                    }
                    lastVisibleHeight = visibleHeight;
                    return;
                }
            }
        });
    }

    private static InputMethodManager getInputMethodManager(Context context) {
        return (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    /**
     * The created instance is not returned to the caller, so its listener cannot be replaced or
     * detached later.
     */
    public static void attach(Activity activity, OnSoftKeyBoardChangeListener listener) {
        new InputMethodUtils(activity).setListener(listener);
    }

    private void setListener(OnSoftKeyBoardChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Hides through the decor view's window token, and calls once more when the first call returns
     * false.
     */
    public static boolean hideSoftInputInActivity(Activity activity) {
        View decorView = activity.getWindow().getDecorView();
        if (decorView != null) {
            boolean result = hideSoftInput(decorView);
            if (!result) {
                result = hideSoftInput(decorView);
            }
            return result;
        }
        return false;
    }

    public static boolean showSoftInput2(View view) {
        // SHOW_FORCED asks for the keyboard even when it would not be shown implicitly, and the
        // manager's boolean result is returned as is.
        return getInputMethodManager(view.getContext()).showSoftInput(view, InputMethodManager.SHOW_FORCED);
    }

    public static boolean hideSoftInput(View view) {
        return getInputMethodManager(view.getContext()).hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

}
