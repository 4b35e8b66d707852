/*
 * A dialog holding an optional title, a single-line field prefilled with the given text, and
 * equal-width cancel and OK buttons. It is assembled by Builder.create from the values set
 * beforehand. Cancel only dismisses the dialog. OK dismisses it and passes the trimmed text to the
 * listener.
 */
package com.zalsaro.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.InputFilter;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalsaro.R;
import com.zalsaro.util.Utils;

/**
 * One-line text input with cancel and OK; OK hands the text to the listener.
 */
public class CustomEditDialog extends Dialog {

    public CustomEditDialog(Context context) {
        super(context, R.style.DialogNoTitle);
    }

    public static class Builder {
        private Activity activity;
        private String text;
        private String title;
        /**
         * Defaults to 0, so no length filter is installed unless setMaxLength gets a positive
         * value.
         */
        private int maxLength;
        private EditDialogListener listener;

        public interface EditDialogListener {
            void onConfirm(String text);
        }

        public Builder(Activity activity, String text) {
            this.activity = activity;
            this.text = text;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        /** 0 or less means no limit. */
        public Builder setMaxLength(int maxLength) {
            this.maxLength = maxLength;
            return this;
        }

        public Builder setListener(EditDialogListener listener) {
            this.listener = listener;
            return this;
        }

        public CustomEditDialog create() {
            final CustomEditDialog dialog = new CustomEditDialog(activity);
            int padding = Utils.dpToPx(activity, 16);
            LinearLayout root = new LinearLayout(activity);
            root.setOrientation(LinearLayout.VERTICAL);
            root.setPadding(padding, padding, padding, padding);
            root.setBackgroundColor(0xffffffff);
            // With no title set, the field is the first child.
            if (title != null) {
                TextView titleView = new TextView(activity);
                titleView.setText(title);
                root.addView(titleView);
            }
            final EditText input = new EditText(activity);
            input.setSingleLine(true);
            if (maxLength > 0) {
                // The filter is installed before setText, so starting text longer than maxLength
                // is cut to fit when it is set.
                input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
            }
            input.setText(text);
            // Places the cursor after the prefilled text, ready for appending.
            input.setSelection(input.getText().length());
            root.addView(input);
            LinearLayout buttons = new LinearLayout(activity);
            Button cancelButton = new Button(activity);
            cancelButton.setText(android.R.string.cancel);
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancel never calls the listener.
                    dialog.dismiss();
                }
            });
            // The -2 height is WRAP_CONTENT; zero width with weight 1 gives the two buttons equal
            // halves.
            buttons.addView(cancelButton, new LinearLayout.LayoutParams(0, -2, 1f));
            Button okButton = new Button(activity);
            okButton.setText(R.string.ok);
            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    if (listener != null) {
                        // Unlike the code dialog, empty text is passed on too, so the listener
                        // must accept an empty string.
                        listener.onConfirm(input.getText().toString().trim());
                    }
                }
            });
            buttons.addView(okButton, new LinearLayout.LayoutParams(0, -2, 1f));
            root.addView(buttons);
            dialog.setContentView(root);
            return dialog;
        }
    }
}
