/*
 * A fluent builder for opening an activity. from(activity) creates a router, the setters collect
 * the target class, flags, extras, animations and request code, and start() launches it. start()
 * merges the extras gathered in a Bundle into the Intent and uses startActivityForResult only
 * after setForResult. The launch is wrapped in the static callback's before and after hooks, and
 * any Throwable goes to that callback's onOpenError or to the log.
 */
package com.zalsaro.router;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;

import com.zalsaro.R;

/**
 * 组件路由器
 */
public class HsRouter {
    private Activity activity;
    private Class<?> targetClass;
    private Intent intent;
    private Bundle extras;
    /**
     * Defaults to -1. With setForResult but no setRequestCode, startActivityForResult receives -1,
     * which Android treats as a plain start with no result returned.
     */
    private int requestCode = -1;
    private int enterAnim = R.anim.right_to_left_in;
    private int exitAnim = R.anim.left_to_right_out;
    /**
     * start() passes holdAnim, not exitAnim, as the exit transition; exitAnim only needs to be
     * positive to enable the override.
     */
    private int holdAnim = R.anim.anim_hold;
    private ActivityOptionsCompat options;
    /**
     * Static, so it is shared by every router instance. When it is null, the hooks are skipped and
     * errors are logged instead.
     */
    private static RouterCallback callback;
    private boolean forResult;

    private HsRouter() {
        intent = new Intent();
    }

    /**
     * @param activity 当前activity
     * @return 当前HSRouter对象
     */
    public static HsRouter from(Activity activity) {
        HsRouter router = new HsRouter();
        router.activity = activity;
        return router;
    }

    /**
     * @return 当前bundle对象
     */
    private Bundle ensureExtras() {
        if (extras == null) {
            extras = new Bundle();
        }
        return extras;
    }

    /**
     * 是否为startActivityForResult方式
     */
    public HsRouter setForResult() {
        forResult = true;
        return this;
    }

    /**
     *
     * @param flags 对应的flags int值
     * @return 当前HSRouter对象
     */
    public HsRouter addFlags(int flags) {
        if (intent != null) {
            intent.addFlags(flags);
        }
        return this;
    }

    /**
     * @param enterAnim 切换的进入动画
     * @param exitAnim  切换的退出动画
     * @return 当前HSRouter对象
     */
    public HsRouter setAnimations(int enterAnim, int exitAnim) {
        this.enterAnim = enterAnim;
        this.exitAnim = exitAnim;
        return this;
    }


    /**
     * 设置要打开的目标类
     *
     * @param targetClass 目标类
     * @return 当前HSRouter对象
     */
    public HsRouter setTargetClass(Class<?> targetClass) {
        this.targetClass = targetClass;
        return this;
    }

    /**
     * 往bundle中添加创建的数据
     */
    public HsRouter putInt2(String key, int value) {
        ensureExtras().putInt(key, value);
        return this;
    }

    /**
     * Unlike putInt2 and putBoolean2, this writes straight into the Intent. start() later merges
     * the Bundle on top, so a Bundle key with the same name wins.
     */
    public HsRouter putString(String key, String value) {
        this.intent.putExtra(key, value);
        return this;
    }

    public HsRouter putBoolean2(String key, boolean value) {
        ensureExtras().putBoolean(key, value);
        return this;
    }

    /**
     * @param requestCode requestCode
     * @return 当前HSRouter对象
     */
    public HsRouter setRequestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    /**
     * 使用设置的参数开始路由操作
     */
    public void start() {
        try {
            // check 参数是否完整
            if (intent == null || activity == null || targetClass == null) {
                return;
            }

            // 路由前
            if (callback != null) {
                callback.beforeOpen(activity, targetClass);
            }

            // 路由操作
            intent.setClass(activity, targetClass);
            // ensureExtras runs even when no extras were added, so an empty Bundle is merged in
            // that case.
            intent.putExtras(ensureExtras());

            if (this.options == null) {
                if (!forResult) {
                    activity.startActivity(intent);
                } else {
                    activity.startActivityForResult(intent, requestCode);
                }
                // The transition override applies only on the path without options, and both
                // animation ids must be positive; for example, setAnimations(0, x) disables it.
                if (enterAnim > 0 && exitAnim > 0) {
                    activity.overridePendingTransition(enterAnim, holdAnim);
                }
            } else {
                if (!forResult) {
                    ActivityCompat.startActivity(activity, intent, this.options.toBundle());
                } else {
                    ActivityCompat.startActivityForResult(activity, intent, requestCode, this.options.toBundle());
                }
            }

            // 路由后
            if (callback != null) {
                callback.afterOpen(activity, targetClass);
            }

        } catch (Throwable e) {
            // Catching Throwable lets a failed launch, such as an undeclared target activity,
            // reach the callback instead of crashing the caller.
            if (callback != null) {
                callback.onOpenError(activity, targetClass, e);
            } else {
                Log.e("HsRouter", "start failed for " + targetClass, e);
            }
        }
    }


}
