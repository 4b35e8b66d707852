// Stand-in for LitePal 1.x (org.litepal), which no registry serves: result of an async
// update or delete, on the main thread.
package org.litepal.crud.callback;

public interface UpdateOrDeleteCallback {
    void onFinish(int rowsAffected);
}
