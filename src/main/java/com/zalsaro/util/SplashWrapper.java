/*
 * Counts started activities through application lifecycle callbacks, registered in the constructor
 * and removed by release. When the count falls to 0, the app is marked as gone to the background.
 * The next activity start then opens StartActivity over it.
 */
package com.zalsaro.util;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.zalsaro.activity.StartActivity;

/**
 * Shows the splash ad again when the app comes back from the background: StartActivity is
 * opened with launch_type "splash_ad_from_back", which only finishes to reveal the task.
 */
public class SplashWrapper implements Application.ActivityLifecycleCallbacks {

    private int startedCount;
    private boolean wentToBackground;

    public SplashWrapper(Application application) {
        application.registerActivityLifecycleCallbacks(this);
    }

    public void release(Context context) {
        ((Application) context.getApplicationContext()).unregisterActivityLifecycleCallbacks(this);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedCount++;
        // Example: the user leaves page A, A stops and the count drops from 1 to 0. On return A
        // starts, the count is 1 with the flag set, so the splash opens. A StartActivity that is
        // starting does not open another.
        if (startedCount == 1 && wentToBackground && !(activity instanceof StartActivity)) {
            wentToBackground = false;
            Intent intent = new Intent(activity, StartActivity.class);
            intent.putExtra("launch_type", "splash_ad_from_back");
            activity.startActivity(intent);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        startedCount--;
        // Rotation also stops and restarts an activity, and this check keeps it from counting as
        // leaving the app.
        if (startedCount == 0 && !activity.isChangingConfigurations()) {
            wentToBackground = true;
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
