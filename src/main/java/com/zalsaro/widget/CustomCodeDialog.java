/*
 * A dialog with a hint showing the phone number, a numeric field limited to 6 characters, and an
 * OK button. Its view is built by Builder.create. OK dismisses the dialog and passes the trimmed
 * code to the listener only when something was typed.
 */
package com.zalsaro.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalsaro.R;
import com.zalsaro.util.Utils;

/**
 * Asks for the verification code sent to a phone number.
 */
public class CustomCodeDialog extends Dialog {

    public CustomCodeDialog(Context context) {
        super(context, R.style.DialogNoTitle);
    }

    /**
     * Each call to create builds a fresh dialog and views from the current phone and listener.
     */
    public static class Builder {
        private Activity activity;
        private String phone;
        private OnInputCodeListener listener;

        public interface OnInputCodeListener {
            void onInputCode(String code);
        }

        public Builder(Activity activity, String phone) {
            this.activity = activity;
            this.phone = phone;
        }

        public Builder setOnInputCodeListener(OnInputCodeListener listener) {
            this.listener = listener;
            return this;
        }

        public CustomCodeDialog create() {
            final CustomCodeDialog dialog = new CustomCodeDialog(activity);
            int padding = Utils.dpToPx(activity, 16);
            LinearLayout root = new LinearLayout(activity);
            root.setOrientation(LinearLayout.VERTICAL);
            root.setPadding(padding, padding, padding, padding);
            root.setBackgroundColor(0xffffffff);
            TextView hintView = new TextView(activity);
            hintView.setText("验证码已发送至 " + phone);
            root.addView(hintView);
            final EditText codeInput = new EditText(activity);
            codeInput.setInputType(InputType.TYPE_CLASS_NUMBER);
            // The length filter caps input at 6 characters. The number input type brings up a
            // numeric keyboard.
            codeInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
            codeInput.setHint("请输入验证码");
            root.addView(codeInput);
            Button okButton = new Button(activity);
            okButton.setText(R.string.ok);
            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Trimming makes input that is only spaces count as empty, so the dialog stays
                    // open.
                    String code = codeInput.getText().toString().trim();
                    // Nothing happens until a code is typed.
                    if (TextUtils.isEmpty(code)) {
                        return;
                    }
                    // The dialog is closed before the listener runs, so the listener may open
                    // other UI.
                    dialog.dismiss();
                    // With no listener set, OK just closes the dialog.
                    if (listener != null) {
                        listener.onInputCode(code);
                    }
                }
            });
            root.addView(okButton);
            dialog.setContentView(root);
            return dialog;
        }
    }
}
