// Stand-in for LitePal 1.x (org.litepal), which no registry serves: runs an update on a worker
// thread once listen() is called and hands the row count to the callback on the main thread.
package org.litepal.crud.async;

import android.os.Handler;
import android.os.Looper;

import org.litepal.crud.callback.UpdateOrDeleteCallback;

import java.util.concurrent.Callable;

public class UpdateOrDeleteExecutor {

    private final Callable<Integer> mTask;

    public UpdateOrDeleteExecutor(Callable<Integer> task) {
        mTask = task;
    }

    public void listen(final UpdateOrDeleteCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                int rows;
                try {
                    rows = mTask.call();
                } catch (Exception e) {
                    rows = 0;
                }
                final int rowsAffected = rows;
                if (callback != null) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFinish(rowsAffected);
                        }
                    });
                }
            }
        }).start();
    }
}
