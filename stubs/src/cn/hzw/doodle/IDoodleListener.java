// Stand-in for Doodle 5.x (cn.hzw.doodle), which no registry serves. Short names as the callers use them:
// a(IDoodle) onReady, a(IDoodle, Bitmap, Runnable) onSaved.
package cn.hzw.doodle;

import android.graphics.Bitmap;

import cn.hzw.doodle.core.IDoodle;

public interface IDoodleListener {
    void a(IDoodle doodle);

    void a(IDoodle doodle, Bitmap doodleBitmap, Runnable callback);
}
