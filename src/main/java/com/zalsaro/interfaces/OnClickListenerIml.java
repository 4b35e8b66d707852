package com.zalsaro.interfaces;

import android.view.View;

/**
 * Click listener that does nothing by default; subclasses override onClick.
 */
public class OnClickListenerIml implements View.OnClickListener {

    @Override
    public void onClick(View v) {
    }
}
