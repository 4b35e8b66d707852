/*
 * View that draws mItems as a vertical wheel, where the float mPosition (counted in items) is the
 * index at the centre line. onMeasure asks for 2 * mItemOffset + 1 rows of 40 dp, and onDraw
 * places each item by its distance from mPosition. onTouchEvent moves mPosition with the finger,
 * then settleTo animates it to a whole index. Only the end of that animation updates
 * mSelectedIndex and calls the listener, so setItems and setSelectedItem change the selection
 * without any callback.
 */
package com.zalsaro.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.zalsaro.util.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Wheel of strings: the selected item sits between two lines in the middle with itemOffset items
 * shown above and below it. A drag turns the wheel, a tap on a row turns it to that row, and on
 * release it settles on the nearest item and reports a changed selection to OnScrollListener.
 */
public class WheelPickerView extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private List<String> mItems = new ArrayList<>();
    /**
     * Rows shown on each side of the centre row; the view is 2 * mItemOffset + 1 rows tall.
     */
    private int mItemOffset = 2;
    private int mItemHeight;
    // wheel position in items: 0 is the first item in the middle
    private float mPosition;
    /**
     * Last index reported to the listener. Each settle compares against it so the same selection
     * is not reported twice.
     */
    private int mSelectedIndex;
    /**
     * mLastY is the y of the previous touch event, used for the step-by-step drag. mDownY is where
     * the gesture started, used to tell a tap from a drag.
     */
    private float mLastY;
    private float mDownY;
    private ValueAnimator mAnimator;
    private OnScrollListener mListener;

    /** Told of each new selection; override the one you need. */
    public abstract static class OnScrollListener {
        public void onScroll(int position, String item) {
        }

        public void onScrolled(int position, String item) {
        }

        public void onSelected(int position, String item) {
        }
    }

    public WheelPickerView(Context context) {
        this(context, null);
    }

    public WheelPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mItemHeight = Utils.dpToPx(context, 40);
        mPaint.setTextSize(Utils.dpToPx(context, 18));
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setItems(List<String> items) {
        mItems = items;
        // The wheel starts again at the first item, and no callback fires.
        mPosition = mSelectedIndex = 0;
        requestLayout();
        invalidate();
    }

    public void setItemOffset(int itemOffset) {
        mItemOffset = itemOffset;
        // requestLayout is needed because the measured height depends on the offset.
        requestLayout();
    }

    public void setSelectedItem(String item) {
        // indexOf compares with equals. An item that is not in the list leaves the wheel where it
        // is.
        int index = mItems.indexOf(item);
        if (index >= 0) {
            mPosition = mSelectedIndex = index;
            invalidate();
        }
    }

    public void setOnScrollListener(OnScrollListener listener) {
        mListener = listener;
    }

    /** Asks the parents to leave (or again take) the touches inside a scrolling container. */
    public void requestDisallowInterceptTouchEvent(boolean disallow) {
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(disallow);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // e.g. 40 dp rows with an offset of 2 ask for 200 dp, which resolveSize may shrink to what
        // the parent allows.
        int height = resolveSize(mItemHeight * (2 * mItemOffset + 1), heightMeasureSpec);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Rows are sized from the actual height, so a view given another height still shows 2 *
        // mItemOffset + 1 rows.
        float rowHeight = (float) getHeight() / (2 * mItemOffset + 1);
        float centerY = getHeight() / 2f;
        mPaint.setColor(Color.LTGRAY);
        canvas.drawLine(0, centerY - rowHeight / 2, getWidth(), centerY - rowHeight / 2, mPaint);
        canvas.drawLine(0, centerY + rowHeight / 2, getWidth(), centerY + rowHeight / 2, mPaint);
        float textOffset = -(mPaint.descent() + mPaint.ascent()) / 2;
        for (int i = 0; i < mItems.size(); i++) {
            float distance = Math.abs(i - mPosition);
            // Items more than mItemOffset + 1 rows away fall outside the view and are skipped.
            if (distance > mItemOffset + 1) {
                continue;
            }
            // Rows fade out away from the middle.
            int alpha = (int) (255 * Math.max(0.2f, 1 - distance / (mItemOffset + 1)));
            mPaint.setColor(Color.argb(alpha, 0x33, 0x33, 0x33));
            canvas.drawText(mItems.get(i), getWidth() / 2f, centerY + (i - mPosition) * rowHeight + textOffset, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no items the gesture is refused, so no settle can index into an empty list.
        if (mItems.isEmpty()) {
            return false;
        }
        float rowHeight = (float) getHeight() / (2 * mItemOffset + 1);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (mAnimator != null) {
                    // Cancelling a running settle also runs its onAnimationEnd, so the interrupted
                    // settle still snaps to its index and may report it before the new drag
                    // starts.
                    mAnimator.cancel();
                }
                mLastY = mDownY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                // Dragging down (y grows) lowers mPosition, which brings earlier items to the
                // centre; moving one row height shifts the wheel by one item.
                mPosition -= (event.getY() - mLastY) / rowHeight;
                mPosition = Math.max(0, Math.min(mItems.size() - 1, mPosition));
                mLastY = event.getY();
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                float target = mPosition;
                // Movement smaller than the system touch slop counts as a tap.
                if (Math.abs(event.getY() - mDownY) < ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                    // A tap turns the wheel to the tapped row.
                    target += (event.getY() - getHeight() / 2f) / rowHeight;
                }
                // e.g. with a row height of 80, a view height of 400 and mPosition 3, a tap at y
                // 330 gives 3 + 130 / 80 = 4.625. That rounds to 5 and is then clamped to the last
                // index.
                settleTo(Math.max(0, Math.min(mItems.size() - 1, Math.round(target))));
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void settleTo(final int index) {
        // The animation runs for 150 ms, from wherever the wheel is to the whole index.
        mAnimator = ValueAnimator.ofFloat(mPosition, index).setDuration(150);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mPosition = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        mAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The position is set exactly to the index, which removes any float error the
                // animation left behind.
                mPosition = index;
                if (index != mSelectedIndex) {
                    mSelectedIndex = index;
                    if (mListener != null) {
                        String item = mItems.get(index);
                        // All three callbacks get the same index and item, in this order.
                        mListener.onScroll(index, item);
                        mListener.onScrolled(index, item);
                        mListener.onSelected(index, item);
                    }
                }
            }
        });
        mAnimator.start();
    }
}
