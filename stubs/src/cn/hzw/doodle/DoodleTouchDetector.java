// Stand-in for Doodle 5.x (cn.hzw.doodle), which no registry serves: hands a DoodleView's touches to its
// gesture listener.
package cn.hzw.doodle;

import android.content.Context;
import android.view.MotionEvent;

public class DoodleTouchDetector {
    private final DoodleOnTouchGestureListener mListener;

    public DoodleTouchDetector(Context context, DoodleOnTouchGestureListener listener) {
        mListener = listener;
    }

    public boolean onTouchEvent(MotionEvent event) {
        return mListener.onTouchEvent(event);
    }
}
