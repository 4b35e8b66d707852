/*
 * Dialog built in code: a vertical white panel with a title row, then one tappable row per pay
 * method passed to setPayMethods. A row tap dismisses the dialog first and then hands that
 * method's pay_type to the callback from setPayCallback, if one is set. With no callback the tap
 * only closes the dialog. setPayMethods can be called again, since it rebuilds the rows each time.
 */
package com.zalsaro.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalsaro.network.JsonObject;
import com.zalsaro.util.Utils;

import java.util.List;

/**
 * Lists the pay methods ({title, message, pay_type}); a tap closes the dialog and reports the
 * chosen pay_type.
 */
public class PayDialog extends Dialog {
    private LinearLayout methodsLayout;
    private PayCallback payCallback;

    public interface PayCallback {
        void onPay(String payType);
    }

    public PayDialog(Context context, int themeResId) {
        super(context, themeResId);
        int padding = Utils.dpToPx(context, 16);
        methodsLayout = new LinearLayout(context);
        methodsLayout.setOrientation(LinearLayout.VERTICAL);
        methodsLayout.setPadding(padding, padding, padding, padding);
        methodsLayout.setBackgroundColor(0xffffffff);
        TextView titleView = new TextView(context);
        titleView.setText("选择支付方式");
        titleView.setTextSize(16);
        methodsLayout.addView(titleView);
        setContentView(methodsLayout);
    }

    public void setPayCallback(PayCallback payCallback) {
        this.payCallback = payCallback;
    }

    public void setPayMethods(List<JsonObject> payMethods) {
        // Keeps the title, drops the rows of an earlier list.
        methodsLayout.removeViews(1, methodsLayout.getChildCount() - 1);
        // A null list leaves only the title, as an empty list does.
        if (payMethods == null) {
            return;
        }
        int padding = Utils.dpToPx(getContext(), 12);
        // The loop variable is final so each row's click listener reads its own method's pay_type.
        for (final JsonObject method : payMethods) {
            TextView row = new TextView(getContext());
            String message = method.get("message");
            // The row shows the title alone when message is empty or missing, otherwise the title
            // and the message on two lines, e.g. "Card\nNo fee".
            row.setText(TextUtils.isEmpty(message) ? method.get("title") : method.get("title") + "\n" + message);
            row.setPadding(0, padding, 0, padding);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    if (payCallback != null) {
                        payCallback.onPay(method.get("pay_type"));
                    }
                }
            });
            methodsLayout.addView(row);
        }
    }
}
