// Stand-in for MPAndroidChart 3.0.x (com.github.mikephil.charting), which no registry serves:
// placement and spacing of a chart's legend (sizes in dp).
package com.github.mikephil.charting.components;

/**
 * Sizes are kept and returned in dp here, and PieChart scales them; the library converts each size
 * to pixels in its setter, so its getters give pixels.
 */
public class Legend {

    public enum LegendVerticalAlignment { TOP, CENTER, BOTTOM }

    public enum LegendHorizontalAlignment { LEFT, CENTER, RIGHT }

    public enum LegendOrientation { HORIZONTAL, VERTICAL }

    private LegendVerticalAlignment mVerticalAlignment = LegendVerticalAlignment.BOTTOM;
    private LegendHorizontalAlignment mHorizontalAlignment = LegendHorizontalAlignment.LEFT;
    private LegendOrientation mOrientation = LegendOrientation.HORIZONTAL;
    private boolean mDrawInside = false;
    private boolean mWordWrapEnabled = false;
    private float mTextSize = 10f;
    private float mXEntrySpace = 6f;
    private float mYEntrySpace = 0f;
    private float mYOffset = 5f;

    public void setVerticalAlignment(LegendVerticalAlignment value) {
        mVerticalAlignment = value;
    }

    public void setHorizontalAlignment(LegendHorizontalAlignment value) {
        mHorizontalAlignment = value;
    }

    public void setOrientation(LegendOrientation value) {
        mOrientation = value;
    }

    public void setDrawInside(boolean drawInside) {
        mDrawInside = drawInside;
    }

    public void setWordWrapEnabled(boolean wordWrapEnabled) {
        mWordWrapEnabled = wordWrapEnabled;
    }

    public void setTextSize(float textSizeDp) {
        mTextSize = Math.max(6f, Math.min(textSizeDp, 24f));
    }

    public void setXEntrySpace(float xEntrySpaceDp) {
        mXEntrySpace = xEntrySpaceDp;
    }

    public void setYEntrySpace(float yEntrySpaceDp) {
        mYEntrySpace = yEntrySpaceDp;
    }

    public void setYOffset(float yOffsetDp) {
        mYOffset = yOffsetDp;
    }

    public LegendVerticalAlignment getVerticalAlignment() {
        return mVerticalAlignment;
    }

    public LegendHorizontalAlignment getHorizontalAlignment() {
        return mHorizontalAlignment;
    }

    public LegendOrientation getOrientation() {
        return mOrientation;
    }

    public boolean isDrawInsideEnabled() {
        return mDrawInside;
    }

    public boolean isWordWrapEnabled() {
        return mWordWrapEnabled;
    }

    public float getTextSize() {
        return mTextSize;
    }

    public float getXEntrySpace() {
        return mXEntrySpace;
    }

    public float getYEntrySpace() {
        return mYEntrySpace;
    }

    public float getYOffset() {
        return mYOffset;
    }
}
