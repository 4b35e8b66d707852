// Stand-in for Doodle 5.x (cn.hzw.doodle), which no registry serves: turns one finger's moves into a smooth
// stroke on the DoodleView.
package cn.hzw.doodle;

import android.graphics.Path;
import android.view.MotionEvent;

public class DoodleOnTouchGestureListener {
    private final DoodleView mDoodle;
    private Path mPath;
    private float mLastX;
    private float mLastY;

    /**
     * In this stub the selection listener is ignored, as it has no selectable items; the library
     * reports item selection through it.
     */
    public DoodleOnTouchGestureListener(DoodleView doodle, ISelectionListener selectionListener) {
        mDoodle = doodle;
    }

    boolean onTouchEvent(MotionEvent event) {
        float[] point = mDoodle.toDoodle(event.getX(), event.getY());
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mPath = new Path();
                mPath.moveTo(point[0], point[1]);
                mDoodle.addPath(mPath);
                break;
            case MotionEvent.ACTION_MOVE:
                if (mPath != null) {
                    mPath.quadTo(mLastX, mLastY, (mLastX + point[0]) / 2, (mLastY + point[1]) / 2);
                    mDoodle.invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mPath != null) {
                    mPath.lineTo(point[0], point[1]);
                    mDoodle.invalidate();
                    mPath = null;
                }
                break;
        }
        mLastX = point[0];
        mLastY = point[1];
        return true;
    }

    public interface ISelectionListener {
    }
}
