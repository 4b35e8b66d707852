/*
 * Runs an Alipay payment: the page calls getInstance, passes the activity, server-made order
 * string and callback through init, then calls doPay. doPay runs PayTask.payV2 on a new thread and
 * reads resultStatus from the result map. It posts that status to the main looper, where
 * handleResult turns it into one callback method. The fields belong to the single shared instance,
 * so each payment needs its own init before doPay.
 */
package com.zalsaro.pay.alipay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;

import java.util.Map;

/**
 * 支付宝支付：orderInfo由服务端生成，PayTask在子线程里调起支付，结果回到主线程。
 */
public class Alipay {
    private static Alipay instance;

    private Activity activity;
    private String orderInfo;
    private AlipayResultCallBack callback;

    public static synchronized Alipay getInstance() {
        if (instance == null) {
            instance = new Alipay();
        }
        return instance;
    }

    /**
     * Returns the instance so the page can write init(...).doPay().
     */
    public Alipay init(Activity activity, String orderInfo, AlipayResultCallBack callback) {
        this.activity = activity;
        this.orderInfo = orderInfo;
        this.callback = callback;
        return this;
    }

    public void doPay() {
        // Copies taken before the thread starts, so an init for a later payment cannot change the
        // order or callback of this one.
        final Activity activity = this.activity;
        final String orderInfo = this.orderInfo;
        final AlipayResultCallBack callback = this.callback;
        // Bound to the main looper, so the callback runs on the UI thread whichever thread doPay
        // is called from.
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                // payV2 blocks until the pay screen closes, which is why it runs on a worker
                // thread instead of the UI thread.
                Map<String, String> result = new PayTask(activity).payV2(orderInfo, true);
                final String status = result.get("resultStatus");
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        handleResult(callback, status);
                    }
                });
            }
        }).start();
    }

    /**
     * 9000 支付成功，8000/6004 结果待确认，6001 用户取消，其余为失败。
     */
    private static void handleResult(AlipayResultCallBack callback, String status) {
        if (callback == null) {
            return;
        }
        if (TextUtils.equals(status, "9000")) {
            callback.onSuccess();
        } else if (TextUtils.equals(status, "8000") || TextUtils.equals(status, "6004")) {
            callback.onPending();
        } else if (TextUtils.equals(status, "6001")) {
            callback.onCancel();
        } else {
            // Every other status ends here, including null when the map has no resultStatus,
            // because TextUtils.equals(null, "9000") is false.
            callback.onError(status);
        }
    }

    /**
     * 回调：失败有onError/onFail两种写法，待确认有onPending/onProcessing两种写法，覆写其一即可。
     */
    public static abstract class AlipayResultCallBack {
        public abstract void onSuccess();

        public abstract void onCancel();

        /**
         * Forwards to onFail by default, so a subclass that overrides either method receives
         * failures.
         */
        public void onError(String errmsg) {
            onFail(errmsg);
        }

        public void onFail(String resultStatus) {
        }

        public void onPending() {
            onProcessing();
        }

        public void onProcessing() {
        }
    }
}
