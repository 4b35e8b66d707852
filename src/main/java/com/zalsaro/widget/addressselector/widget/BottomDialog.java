/*
 * Dialog that shows an AddressSelector's view along the bottom of the screen at full width and two
 * thirds of the screen height; each public setter forwards straight to the selector created in the
 * constructor.
 */
package com.zalsaro.widget.addressselector.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.zalsaro.HSApplication;
import com.zalsaro.R;

public class BottomDialog extends Dialog {
    private AddressSelector selector;

    public BottomDialog(Context context) {
        super(context, R.style.bottom_dialog);
        initSelector(context);
    }

    private void initSelector(Context context) {
        selector = new AddressSelector(context);
        setContentView(selector.getView());

        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        // Multiplication comes first in integer math: a height of 1920 gives 3840, then 3840 / 3 =
        // 1280, whereas dividing 2/3 first would give 0.
        lp.height = HSApplication.getScreenHeight() * 2/3;  // 使用2/3屏幕的高度
        window.setAttributes(lp);
        window.setGravity(Gravity.BOTTOM);  // 居于屏幕下方
    }

    public void setSelectedPositions(int provinceValue, int cityValue, int countyValue, int streeValue) {
        selector.setSelectedPositions(provinceValue, cityValue, countyValue, streeValue);
    }

    public void setOnDialogCloseListener(AddressSelector.OnDialogCloseListener listener) {
        selector.setOnDialogCloseListener(listener);
    }

    public void setOnSelectorAreaPositionListener(AddressSelector.onSelectorAreaPositionListener listener) {
        selector.setOnSelectorAreaPositionListener(listener);
    }

    public void setOnAddressSelectedListener(OnAddressSelectedListener l) {
        selector.setOnAddressSelectedListener(l);
    }
}
