/*
 * Shows a loading spinner in a dialog built on the DialogNoTitle style. The constructor builds the
 * whole view: a padded frame with a rounded, translucent black background holding one ProgressBar.
 * Taps outside never close it. The nested Builder only constructs the dialog and decides whether
 * the back key can close it.
 */
package com.zalsaro.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.zalsaro.R;
import com.zalsaro.util.Utils;

/**
 * Loading spinner in a small dark box.
 */
public class CustomProgress extends Dialog {

    public CustomProgress(Context context) {
        super(context, R.style.DialogNoTitle);
        // 20 and 8 are density-independent sizes converted by Utils.dpToPx before they are used as
        // pixel padding and corner radius.
        int padding = Utils.dpToPx(context, 20);
        FrameLayout box = new FrameLayout(context);
        box.setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        // ARGB colour: black with alpha 0xcc (204 of 255), so the content behind shows through
        // faintly.
        background.setColor(0xcc000000);
        background.setCornerRadius(Utils.dpToPx(context, 8));
        box.setBackground(background);
        box.addView(new ProgressBar(context));
        setContentView(box);
        setCanceledOnTouchOutside(false);
    }

    /**
     * Cancelable or backable lets the back key close the spinner; by default it cannot be closed.
     */
    public static class Builder {
        private Context context;
        private boolean cancelable;
        private boolean backable;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setBackable(boolean backable) {
            this.backable = backable;
            return this;
        }

        public CustomProgress create() {
            CustomProgress progress = new CustomProgress(context);
            // Both flags feed this one call, so either one set to true makes the dialog
            // cancelable. Both fields start false, so a Builder with no setter calls gives a
            // dialog the back key cannot close, although a plain Dialog starts cancelable.
            progress.setCancelable(cancelable || backable);
            return progress;
        }

    }
}
