// Stand-in for Doodle 5.x (cn.hzw.doodle), which no registry serves.
package cn.hzw.doodle;

import android.graphics.Bitmap;

import cn.hzw.doodle.core.IDoodle;

public interface IDoodleListener {
    void onReady(IDoodle doodle);

    void onSaved(IDoodle doodle, Bitmap doodleBitmap, Runnable callback);
}
