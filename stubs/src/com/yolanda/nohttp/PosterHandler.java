// Stand-in for NoHttp (com.yolanda.nohttp), which no registry serves: the shared Handler on the main Looper;
// the queues post every callback through it.
package com.yolanda.nohttp;

import android.os.Handler;
import android.os.Looper;

public class PosterHandler extends Handler {
    private static PosterHandler sInstance;

    private PosterHandler() {
        super(Looper.getMainLooper());
    }

    public static synchronized PosterHandler getInstance() {
        if (sInstance == null) {
            sInstance = new PosterHandler();
        }
        return sInstance;
    }
}
