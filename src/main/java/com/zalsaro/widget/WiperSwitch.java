/*
 * SwitchButton whose checked changes are passed on through a one-method OnChangedListener.
 */
package com.zalsaro.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.suke.widget.SwitchButton;

/**
 * On/off switch that reports taps through OnChangedListener.
 */
public class WiperSwitch extends SwitchButton {

    public interface OnChangedListener {
        void onChanged(boolean checkState);
    }

    public WiperSwitch(Context context) {
        super(context);
    }

    public WiperSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnChangedListener(final OnChangedListener listener) {
        // A null listener clears the library listener. Otherwise each onCheckedChanged is
        // forwarded with only the new state.
        setOnCheckedChangeListener(listener == null ? null : new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                listener.onChanged(isChecked);
            }
        });
    }
}
