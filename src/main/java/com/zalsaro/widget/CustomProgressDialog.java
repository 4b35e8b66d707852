/*
 * Builds a download progress dialog in code: a message, a horizontal bar with a maximum of 100, a
 * percentage label and two buttons in one row. Builder.create lays out the dialog and stores it in
 * a static field. The static setProgress writes to that stored dialog, so a download task can
 * report progress without holding a reference. dismiss() clears the field only when this dialog is
 * still the stored one.
 */
package com.zalsaro.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zalsaro.R;
import com.zalsaro.util.Utils;

/**
 * Download progress: a message, a bar with its percentage, and cancel / download-in-browser
 * buttons. setProgress is static and updates the dialog built last.
 */
public class CustomProgressDialog extends Dialog {
    /**
     * Set by every Builder.create and cleared by dismiss(). Only one dialog receives progress at a
     * time; a second create replaces the first even while the first is still showing.
     */
    private static CustomProgressDialog sCurrent;
    private ProgressBar progressBar;
    private TextView percentView;

    public CustomProgressDialog(Context context) {
        super(context, R.style.DialogNoTitle);
    }

    /** Shows a download progress of 0 to 100. */
    public static void setProgress(int progress) {
        if (sCurrent != null) {
            sCurrent.progressBar.setProgress(progress);
            sCurrent.percentView.setText(progress + "%");
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // The identity check keeps a late dismiss of an older dialog from unregistering a newer
        // one.
        if (sCurrent == this) {
            sCurrent = null;
        }
    }

    public static class Builder {
        private Context context;
        /**
         * Defaults to true, unlike CustomProgress.Builder, so the back key closes this dialog
         * unless the caller turns that off.
         */
        private boolean cancelable = true;
        private String message;
        private View.OnClickListener cancelListener;
        private View.OnClickListener browserListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setCancelListener(View.OnClickListener listener) {
            this.cancelListener = listener;
            return this;
        }

        public Builder setBrowserListener(View.OnClickListener listener) {
            this.browserListener = listener;
            return this;
        }

        public CustomProgressDialog create() {
            CustomProgressDialog dialog = new CustomProgressDialog(context);
            int padding = Utils.dpToPx(context, 16);
            LinearLayout root = new LinearLayout(context);
            root.setOrientation(LinearLayout.VERTICAL);
            root.setPadding(padding, padding, padding, padding);
            root.setBackgroundColor(0xffffffff);
            TextView messageView = new TextView(context);
            messageView.setText(message);
            root.addView(messageView);
            // The horizontal style attribute gives a determinate bar. The single-argument
            // constructor would give an indeterminate spinner instead.
            dialog.progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
            dialog.progressBar.setMax(100);
            root.addView(dialog.progressBar);
            dialog.percentView = new TextView(context);
            // The label shows 0% until the first setProgress call.
            dialog.percentView.setText("0%");
            root.addView(dialog.percentView);
            LinearLayout buttons = new LinearLayout(context);
            Button cancelButton = new Button(context);
            cancelButton.setText("取消");
            // The buttons do not dismiss the dialog themselves; a null listener leaves the button
            // with no effect.
            cancelButton.setOnClickListener(cancelListener);
            // Width 0, height -2 (WRAP_CONTENT) and weight 1 on both buttons split the row into
            // equal halves.
            buttons.addView(cancelButton, new LinearLayout.LayoutParams(0, -2, 1f));
            Button browserButton = new Button(context);
            browserButton.setText("浏览器下载");
            browserButton.setOnClickListener(browserListener);
            buttons.addView(browserButton, new LinearLayout.LayoutParams(0, -2, 1f));
            root.addView(buttons);
            dialog.setContentView(root);
            dialog.setCancelable(cancelable);
            // The dialog is stored here rather than in show(), so setProgress reaches it even
            // before it is shown.
            sCurrent = dialog;
            return dialog;
        }
    }
}
