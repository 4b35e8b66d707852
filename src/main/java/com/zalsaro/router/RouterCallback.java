package com.zalsaro.router;

import android.app.Activity;

/**
 * Hooks HsRouter calls around opening a page.
 */
public interface RouterCallback {

    void beforeOpen(Activity activity, Class<?> targetClass);

    void afterOpen(Activity activity, Class<?> targetClass);

    void onOpenError(Activity activity, Class<?> targetClass, Throwable error);
}
