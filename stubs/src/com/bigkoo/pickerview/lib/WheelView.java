// Stand-in for Android-PickerView 3.2.x (com.bigkoo.pickerview), which no registry serves:
// a wheel of the adapter's items; the middle row is the picked one, dragging scrolls by rows.
package com.bigkoo.pickerview.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.bigkoo.pickerview.adapter.WheelAdapter;

public class WheelView extends View {

    private static final int VISIBLE_ITEMS = 7;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mItemHeight;
    private WheelAdapter mAdapter;
    private int mCurrentItem;
    private float mOffset;
    private float mLastY;
    private OnItemSelectedListener mListener;

    public interface OnItemSelectedListener {
        void onItemSelected(int index);
    }

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, getResources().getDisplayMetrics()));
        mPaint.setTextAlign(Paint.Align.CENTER);
        mItemHeight = mPaint.getTextSize() * 2.2f;
    }

    public void setAdapter(WheelAdapter adapter) {
        mAdapter = adapter;
        setCurrentItem(mCurrentItem);
        requestLayout();
    }

    public WheelAdapter getAdapter() {
        return mAdapter;
    }

    public void setCurrentItem(int currentItem) {
        int count = mAdapter == null ? 0 : mAdapter.getItemsCount();
        mCurrentItem = Math.max(0, Math.min(currentItem, count - 1));
        invalidate();
    }

    public int getCurrentItem() {
        return mCurrentItem;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        mListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (mItemHeight * VISIBLE_ITEMS);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mAdapter == null) {
            return;
        }
        float centerY = getHeight() / 2f;
        mPaint.setColor(Color.rgb(0xd5, 0xd5, 0xd5));
        canvas.drawLine(0, centerY - mItemHeight / 2f, getWidth(), centerY - mItemHeight / 2f, mPaint);
        canvas.drawLine(0, centerY + mItemHeight / 2f, getWidth(), centerY + mItemHeight / 2f, mPaint);
        int half = VISIBLE_ITEMS / 2 + 1;
        for (int i = -half; i <= half; i++) {
            int index = mCurrentItem + i;
            if (index < 0 || index >= mAdapter.getItemsCount()) {
                continue;
            }
            float y = centerY + i * mItemHeight + mOffset;
            boolean center = Math.abs(y - centerY) < mItemHeight / 2f;
            mPaint.setColor(center ? Color.rgb(0x2a, 0x2a, 0x2a) : Color.rgb(0xa8, 0xa8, 0xa8));
            canvas.drawText(String.valueOf(mAdapter.getItem(index)), getWidth() / 2f,
                    y - (mPaint.ascent() + mPaint.descent()) / 2f, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mAdapter == null) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = event.getY();
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                mOffset += event.getY() - mLastY;
                mLastY = event.getY();
                // move whole rows into the current item as the drag passes them
                int rows = (int) (mOffset / mItemHeight);
                int target = Math.max(0, Math.min(mCurrentItem - rows, mAdapter.getItemsCount() - 1));
                mOffset -= (mCurrentItem - target) * mItemHeight;
                mCurrentItem = target;
                invalidate();
                break;
            // Release snaps straight to the nearest row, with no fling and no animated scroll,
            // unlike Android-PickerView's WheelView, which flings and scrolls smoothly onto the
            // row.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // settle on the row nearest the middle
                setCurrentItem(mCurrentItem - Math.round(mOffset / mItemHeight));
                mOffset = 0;
                invalidate();
                if (mListener != null) {
                    mListener.onItemSelected(mCurrentItem);
                }
                break;
        }
        return true;
    }
}
