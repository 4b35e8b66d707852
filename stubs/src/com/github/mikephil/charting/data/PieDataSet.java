// Stand-in for MPAndroidChart 3.0.x (com.github.mikephil.charting), which no registry serves:
// the slices of a pie with their colors.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PieDataSet {

    private final List<PieEntry> mEntries;
    private final String mLabel;
    private List<Integer> mColors = Collections.singletonList(Color.rgb(140, 234, 255));
    private List<Integer> mValueTextColors = Collections.singletonList(Color.BLACK);
    private float mSliceSpace = 0f;

    public PieDataSet(List<PieEntry> entries, String label) {
        mEntries = entries == null ? new ArrayList<PieEntry>() : entries;
        mLabel = label;
    }

    public void setColors(List<Integer> colors) {
        mColors = colors;
    }

    public void setValueTextColors(List<Integer> colors) {
        mValueTextColors = colors;
    }

    // in dp, at most 20
    public void setSliceSpace(float spaceDp) {
        // The clamped value is kept in dp and getSliceSpace returns it as such, unlike
        // MPAndroidChart, which converts it to pixels when it is set.
        mSliceSpace = Math.max(0f, Math.min(spaceDp, 20f));
    }

    public List<PieEntry> getEntries() {
        return mEntries;
    }

    public String getLabel() {
        return mLabel;
    }

    public int getColor(int index) {
        return mColors.get(index % mColors.size());
    }

    public int getValueTextColor(int index) {
        return mValueTextColors.get(index % mValueTextColors.size());
    }

    public float getSliceSpace() {
        return mSliceSpace;
    }
}
