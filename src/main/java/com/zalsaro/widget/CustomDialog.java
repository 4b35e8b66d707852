/*
 * Dialog built through a fluent Builder that collects a message, up to two labelled buttons with
 * DialogInterface click listeners, the message gravity and cancelability, then inflates the
 * custom_dialog layout in create(). Setters that take resource ids resolve their strings through
 * the builder's context and delegate to the String versions. createWithView skips the built-in
 * layout and uses only the cancelable flag, so message, buttons and gravity set on the builder
 * have no effect there. Every built dialog uses the DialogNoTitle style.
 */
package com.zalsaro.widget;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zalsaro.R;

public class CustomDialog extends Dialog {


    public CustomDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder {
        private Context context;
        private String title;
        private String positiveText;
        private String negativeText;
        private boolean cancelable;
        /**
         * Only create() applies this, to the message text; the default centres the text
         * vertically.
         */
        private int gravity = Gravity.CENTER_VERTICAL;
        private OnClickListener positiveListener;
        private OnClickListener negativeListener;

        public Builder(Context context) {
            this.context = context;
            // Dialogs stay cancelable unless setCancelable(false) is called.
            cancelable = true;
        }

        public Builder setMessage(int message) {
            setMessage((String) context.getResources().getString(message));
            return this;
        }

        public Builder setPositiveButton(int text, OnClickListener listener) {
            setPositiveButton((String) context.getResources().getString(text), listener);
            return this;
        }

        public Builder setMessage(String message) {
            // The message is kept in the field named title; create() puts it into the message
            // TextView.
            this.title = message;
            return this;
        }
        public Builder setPositiveButton(String text, OnClickListener listener) {
            this.positiveText = text;
            this.positiveListener = listener;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        @SuppressLint("InflateParams")
        public CustomDialog create() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // Declared final so the button click handlers below can pass it to the listeners and
            // dismiss it.
            final CustomDialog dialog = new CustomDialog(context, R.style.DialogNoTitle);
            View layout = inflater.inflate(R.layout.custom_dialog, null);
            // set the message
            TextView messageView = (TextView) layout.findViewById(R.id.message);

            // set the button
            Button positiveButton = (Button) layout.findViewById(R.id.positive);
            Button negativeButton = (Button) layout.findViewById(R.id.negative);
            View middleView = layout.findViewById(R.id.middle_view);

            messageView.setText(title);
            messageView.setGravity(gravity);

            // set the button
            if (positiveText != null) {
                // A button is made visible only when its text was set; otherwise it keeps whatever
                // visibility the layout gives it.
                positiveButton.setVisibility(View.VISIBLE);
                positiveButton.setText(positiveText);
                positiveButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        if (positiveListener != null) {
                            // The listener runs before dismissal and receives this dialog and
                            // BUTTON_POSITIVE; with no listener the click only dismisses.
                            positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                        }
                        dialog.dismiss();
                    }
                });
            }
            if (negativeText != null) {
                // The middle view is revealed together with the negative button, so it appears
                // only when a negative label exists.
                middleView.setVisibility(View.VISIBLE);
                negativeButton.setVisibility(View.VISIBLE);
                negativeButton.setText(negativeText);
                negativeButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        if (negativeListener != null) {
                            negativeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                        }
                        dialog.dismiss();
                    }
                });
            }

            // The content view is set last, after every child view has been configured.
            dialog.setCancelable(cancelable);
            dialog.setContentView(layout);
            return dialog;
        }

        /**
         * Only the cancelable flag carries over; the caller's view becomes the entire content.
         */
        public CustomDialog createWithView(View v) {
            final CustomDialog dialog= new CustomDialog(context, R.style.DialogNoTitle);
            dialog.setCancelable(cancelable);
            dialog.setContentView(v);
            return dialog;
        }

        public CustomDialog.Builder setGravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        public CustomDialog.Builder setNegativeButton(int text, OnClickListener listener) {
           // Resolves the resource string and delegates, returning the same builder for chaining.
           return   setNegativeButton(context.getResources().getString(text),listener);
        }

        public CustomDialog.Builder setNegativeButton(String text, OnClickListener listener) {
            this.negativeText = text;
            this.negativeListener = listener;
            return this;
        }
    }
}
