package com.zalsaro.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

/**
 * Full-screen popup over an activity: an optional header above the content view, shown with an
 * optional animation. Subclasses build the content in createContentView, which runs in this
 * constructor.
 */
public abstract class BasePop {
    protected Activity activity;
    protected Context context;
    protected PopupWindow popupWindow;
    private View contentView;

    public BasePop(Activity activity) {
        this.activity = activity;
        this.context = activity;
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        View header = getHeaderView();
        if (header != null) {
            root.addView(header);
        }
        contentView = createContentView();
        root.addView(contentView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        popupWindow = new PopupWindow(root, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.setOutsideTouchable(true);
    }

    public abstract View createContentView();

    /** Animation run on the content each time the popup shows; null for none. */
    public Animation initShowAnim() {
        return null;
    }

    /** View placed above the content; null for none. */
    public View getHeaderView() {
        return null;
    }

    public void show() {
        if (activity.isFinishing() || popupWindow.isShowing()) {
            return;
        }
        popupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        Animation animation = initShowAnim();
        if (animation != null) {
            contentView.startAnimation(animation);
        }
    }

    public void dismiss() {
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

}
