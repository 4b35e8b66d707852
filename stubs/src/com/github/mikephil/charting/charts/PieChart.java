// Stand-in for MPAndroidChart 3.0.x (com.github.mikephil.charting), which no registry serves:
// a pie chart View drawing its slices with Canvas.drawArc, their values and its legend.
// Touch (rotation, highlight) is not handled; the setters for it only keep the flag.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class PieChart extends View {

    private static final float FORM_SIZE_DP = 8f;
    private static final float FORM_TO_TEXT_DP = 5f;

    private final Legend mLegend = new Legend();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mCircleBox = new RectF();
    private PieData mData;
    /**
     * Stored but never drawn here; the library draws a description text in a corner by default,
     * and null there turns it off.
     */
    private Description mDescription = new Description();
    private boolean mUsePercentValues = false;
    private float mHoleRadiusPercent = 50f;
    private float mTransparentCircleRadiusPercent = 55f;
    private float mMaxAngle = 360f;
    private boolean mRotationEnabled = true;
    private boolean mHighlightPerTapEnabled = true;
    private boolean mTouchEnabled = true;
    private boolean mDrawEntryLabels = true;
    private int mEntryLabelColor = Color.WHITE;
    private float mEntryLabelTextSize = 13f;

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setUsePercentValues(boolean enabled) {
        mUsePercentValues = enabled;
    }

    public void setHoleRadius(float percent) {
        mHoleRadiusPercent = percent;
    }

    public void setTransparentCircleRadius(float percent) {
        mTransparentCircleRadiusPercent = percent;
    }

    public void setMaxAngle(float maxAngle) {
        mMaxAngle = Math.max(90f, Math.min(maxAngle, 360f));
    }

    public void setRotationEnabled(boolean enabled) {
        mRotationEnabled = enabled;
    }

    public void setHighlightPerTapEnabled(boolean enabled) {
        mHighlightPerTapEnabled = enabled;
    }

    public void setEntryLabelColor(int color) {
        mEntryLabelColor = color;
    }

    public void setEntryLabelTextSize(float sizeDp) {
        mEntryLabelTextSize = sizeDp;
    }

    public void setDrawEntryLabels(boolean enabled) {
        mDrawEntryLabels = enabled;
    }

    public void setDescription(Description description) {
        mDescription = description;
    }

    public void setTouchEnabled(boolean enabled) {
        mTouchEnabled = enabled;
    }

    public Legend getLegend() {
        return mLegend;
    }

    public void setData(PieData data) {
        mData = data;
        invalidate();
    }

    private float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn here without data; the library shows a no-data message instead.
        if (mData == null || mData.getDataSet() == null || mData.getDataSet().getEntries().isEmpty()) {
            return;
        }
        PieDataSet set = mData.getDataSet();
        float left = getPaddingLeft();
        float top = getPaddingTop();
        float right = getWidth() - getPaddingRight();
        float bottom = getHeight() - getPaddingBottom();

        // legend rows, and the room they take above or below the pie
        mPaint.setTextSize(dp(mLegend.getTextSize()));
        List<List<Integer>> rows = legendRows(set, right - left);
        float rowHeight = Math.max(mPaint.getFontSpacing(), dp(FORM_SIZE_DP)) + dp(mLegend.getYEntrySpace());
        float legendHeight = rows.size() * rowHeight + dp(mLegend.getYOffset());
        boolean legendTop = mLegend.getVerticalAlignment() == Legend.LegendVerticalAlignment.TOP;
        boolean legendBottom = mLegend.getVerticalAlignment() == Legend.LegendVerticalAlignment.BOTTOM;
        float pieTop = top + (legendTop && !mLegend.isDrawInsideEnabled() ? legendHeight : 0);
        float pieBottom = bottom - (legendBottom && !mLegend.isDrawInsideEnabled() ? legendHeight : 0);
        drawPie(canvas, set, left, pieTop, right, pieBottom);
        // A CENTER vertical alignment is drawn from the top here, with no room kept for it, so it
        // can overlap the pie; the library centers the legend vertically.
        drawLegend(canvas, set, rows, left, right,
                legendBottom ? bottom - legendHeight + dp(mLegend.getYOffset()) : top + dp(mLegend.getYOffset()), rowHeight);
    }

    private void drawPie(Canvas canvas, PieDataSet set, float left, float top, float right, float bottom) {
        List<PieEntry> entries = set.getEntries();
        float radius = Math.min(right - left, bottom - top) / 2f - dp(5f);
        if (radius <= 0) {
            return;
        }
        float cx = (left + right) / 2f;
        float cy = (top + bottom) / 2f;
        mCircleBox.set(cx - radius, cy - radius, cx + radius, cy + radius);
        float total = 0f;
        for (PieEntry entry : entries) {
            total += Math.abs(entry.getValue());
        }
        if (total <= 0f) {
            return;
        }
        // The gap is the angle whose arc at the rim equals the slice space, so gaps narrow to a
        // point at the center, while the library keeps an even-width band; with 2 dp at density 2
        // and a 100 px radius, 4 / 100 rad gives about 2.3 degrees.
        float gap = entries.size() > 1 ? (float) Math.toDegrees(dp(set.getSliceSpace()) / radius) : 0f;
        float angle = 270f;
        mPaint.setStyle(Paint.Style.FILL);
        for (int i = 0; i < entries.size(); i++) {
            float sweep = Math.abs(entries.get(i).getValue()) / total * mMaxAngle;
            if (sweep > gap) {
                mPaint.setColor(set.getColor(i));
                canvas.drawArc(mCircleBox, angle + gap / 2f, sweep - gap, true, mPaint);
            }
            angle += sweep;
        }
        if (mTransparentCircleRadiusPercent > mHoleRadiusPercent) {
            mPaint.setColor(Color.argb(100, 255, 255, 255));
            canvas.drawCircle(cx, cy, radius * mTransparentCircleRadiusPercent / 100f, mPaint);
        }
        if (mHoleRadiusPercent > 0f) {
            mPaint.setColor(Color.WHITE);
            canvas.drawCircle(cx, cy, radius * mHoleRadiusPercent / 100f, mPaint);
        }
        // values (and entry labels) in the middle of each slice
        float textRadius = radius * (1f + mHoleRadiusPercent / 100f) / 2f;
        if (mHoleRadiusPercent <= 0f) {
            textRadius = radius * 0.6f;
        }
        mPaint.setTextAlign(Paint.Align.CENTER);
        angle = 270f;
        for (int i = 0; i < entries.size(); i++) {
            PieEntry entry = entries.get(i);
            float sweep = Math.abs(entry.getValue()) / total * mMaxAngle;
            double middle = Math.toRadians(angle + sweep / 2f);
            float x = cx + (float) (textRadius * Math.cos(middle));
            float y = cy + (float) (textRadius * Math.sin(middle));
            float value = mUsePercentValues ? Math.abs(entry.getValue()) / total * 100f : entry.getValue();
            mPaint.setColor(set.getValueTextColor(i));
            // Value text is fixed at 13 dp here; the library takes its size from the data set.
            mPaint.setTextSize(dp(13f));
            canvas.drawText(String.format(Locale.US, mUsePercentValues ? "%.1f %%" : "%.1f", value), x, y, mPaint);
            if (mDrawEntryLabels && entry.getLabel() != null) {
                mPaint.setColor(mEntryLabelColor);
                mPaint.setTextSize(dp(mEntryLabelTextSize));
                canvas.drawText(entry.getLabel(), x, y + mPaint.getFontSpacing(), mPaint);
            }
            angle += sweep;
        }
        mPaint.setTextAlign(Paint.Align.LEFT);
    }

    private float legendEntryWidth(PieEntry entry) {
        String label = entry.getLabel() == null ? "" : entry.getLabel();
        return dp(FORM_SIZE_DP) + dp(FORM_TO_TEXT_DP) + mPaint.measureText(label);
    }

    // Entry indices per legend row: one per row when vertical, else wrapped to the width.
    private List<List<Integer>> legendRows(PieDataSet set, float width) {
        List<List<Integer>> rows = new ArrayList<>();
        List<Integer> row = null;
        float used = 0f;
        for (int i = 0; i < set.getEntries().size(); i++) {
            float w = legendEntryWidth(set.getEntries().get(i));
            boolean wrap = mLegend.getOrientation() == Legend.LegendOrientation.VERTICAL
                    || (mLegend.isWordWrapEnabled() && row != null && used + w > width);
            if (row == null || wrap) {
                row = new ArrayList<>();
                rows.add(row);
                used = 0f;
            }
            row.add(i);
            used += w + dp(mLegend.getXEntrySpace());
        }
        return rows;
    }

    private void drawLegend(Canvas canvas, PieDataSet set, List<List<Integer>> rows, float left, float right,
                            float top, float rowHeight) {
        mPaint.setTextSize(dp(mLegend.getTextSize()));
        float form = dp(FORM_SIZE_DP);
        float y = top;
        for (List<Integer> row : rows) {
            float rowWidth = 0f;
            for (int i : row) {
                rowWidth += legendEntryWidth(set.getEntries().get(i)) + dp(mLegend.getXEntrySpace());
            }
            rowWidth -= dp(mLegend.getXEntrySpace());
            float x = left;
            if (mLegend.getHorizontalAlignment() == Legend.LegendHorizontalAlignment.CENTER) {
                x = (left + right - rowWidth) / 2f;
            } else if (mLegend.getHorizontalAlignment() == Legend.LegendHorizontalAlignment.RIGHT) {
                x = right - rowWidth;
            }
            float centerY = y + rowHeight / 2f;
            for (int i : row) {
                PieEntry entry = set.getEntries().get(i);
                mPaint.setColor(set.getColor(i));
                canvas.drawRect(x, centerY - form / 2f, x + form, centerY + form / 2f, mPaint);
                mPaint.setColor(Color.BLACK);
                String label = entry.getLabel() == null ? "" : entry.getLabel();
                canvas.drawText(label, x + form + dp(FORM_TO_TEXT_DP),
                        centerY - (mPaint.ascent() + mPaint.descent()) / 2f, mPaint);
                x += legendEntryWidth(entry) + dp(mLegend.getXEntrySpace());
            }
            y += rowHeight;
        }
    }
}
