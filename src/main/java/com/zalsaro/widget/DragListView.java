/*
 * A ListView whose rows can be dragged to a new place. A long click snapshots the row into a
 * bitmap and marks its position. onTouchEvent then moves the snapshot with the finger, and each
 * time the finger enters another row it moves the item in the DragListAdapter. dispatchDraw paints
 * the snapshot over the rows. mDragPosition is the shared flag: INVALID_POSITION means no drag,
 * and then touches go to the normal ListView handling.
 */
package com.zalsaro.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zalsaro.adapter.DragListAdapter;

/**
 * ListView whose rows can be reordered: a long press picks a row up, its image follows the finger,
 * and the rows reorder live as it passes them. Needs a DragListAdapter.
 */
public class DragListView extends ListView {
    private final Paint mPaint = new Paint();
    private Bitmap mDragBitmap;
    private int mDragPosition = INVALID_POSITION;
    private float mDragY;
    /**
     * The long-click callback gives no coordinates, so the last touch y is kept here for
     * startDrag.
     */
    private float mTouchY;
    // finger offset from the top of the picked-up row
    private float mGrabOffset;

    public DragListView(Context context) {
        this(context, null);
    }

    public DragListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The floating snapshot is drawn at alpha 0xcc, so the rows under it stay faintly visible.
        mPaint.setAlpha(0xcc);
        setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                startDrag(view, position);
                return true;
            }
        });
    }

    private DragListAdapter dragAdapter() {
        // The adapter must be a DragListAdapter; any other adapter makes this cast throw.
        return (DragListAdapter) getAdapter();
    }

    private void startDrag(View row, int position) {
        if (!dragAdapter().enabled) {
            return;
        }
        // The bitmap matches the row's current size; drawing the row into it freezes its look for
        // the drag.
        mDragBitmap = Bitmap.createBitmap(row.getWidth(), row.getHeight(), Bitmap.Config.ARGB_8888);
        row.draw(new Canvas(mDragBitmap));
        mDragPosition = position;
        mDragY = row.getTop();
        // For example, a row top of 200 and a touch at 230 give an offset of 30. A later move to y
        // = 400 then draws the image top at 370, so the row does not jump under the finger.
        mGrabOffset = mTouchY - row.getTop();
        dragAdapter().setHoverPosition(position);
        dragAdapter().setDragging(true);
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        mTouchY = ev.getY();
        if (mDragPosition == INVALID_POSITION) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                mDragY = ev.getY() - mGrabOffset;
                int target = pointToPosition((int) ev.getX(), (int) ev.getY());
                // Acts only when the finger is over a different row. The new row becomes the drag
                // position, so the next crossing moves the item on from there, one row at a time.
                if (target != INVALID_POSITION && target != mDragPosition) {
                    DragListAdapter adapter = dragAdapter();
                    // These adapter calls run in this order on every crossing, before the hover
                    // mark moves to the target and the list is told to rebind.
                    adapter.resetToData();
                    adapter.moveItem(mDragPosition, target);
                    adapter.commitTemp();
                    adapter.setHoverPosition(target);
                    mDragPosition = target;
                    adapter.notifyDataSetChanged();
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Clearing the position ends the drag: later events go back to the ListView, and
                // dispatchDraw stops drawing the image.
                mDragPosition = INVALID_POSITION;
                mDragBitmap = null;
                dragAdapter().setHoverPosition(INVALID_POSITION);
                dragAdapter().setDragging(false);
                dragAdapter().notifyDataSetChanged();
                break;
            default:
                break;
        }
        // During a drag every event is consumed, so the list does not scroll or click under the
        // finger.
        return true;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The snapshot is drawn after the children, so it sits on top of the rows.
        super.dispatchDraw(canvas);
        if (mDragBitmap != null) {
            canvas.drawBitmap(mDragBitmap, 0, mDragY, mPaint);
        }
    }
}
