// Stand-in for MPAndroidChart 3.0.x (com.github.mikephil.charting), which no registry serves:
// one pie slice, a value with its legend label.
package com.github.mikephil.charting.data;

public class PieEntry {

    private final float mValue;
    private final String mLabel;

    public PieEntry(float value, String label) {
        mValue = value;
        mLabel = label;
    }

    public float getValue() {
        return mValue;
    }

    public String getLabel() {
        return mLabel;
    }
}
