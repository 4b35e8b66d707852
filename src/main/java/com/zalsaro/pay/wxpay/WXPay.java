/*
 * Checks WeChat Pay order parameters and reports the outcome through a callback. getInstance gives
 * one shared instance, and init returns it unchanged. doPay parses the JSON and reports
 * ERROR_PAY_PARAM for bad input, otherwise NO_OR_LOW_WX.
 */
package com.zalsaro.pay.wxpay;

import android.app.Activity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 微信支付。这个版本没有打包微信SDK，下单参数齐全时也只能报告微信不可用，不会支付成功。
 */
public class WXPay {
    public static final int NO_OR_LOW_WX = 1;
    public static final int ERROR_PAY_PARAM = 2;

    private static WXPay instance;

    public static synchronized WXPay getInstance() {
        if (instance == null) {
            instance = new WXPay();
        }
        return instance;
    }

    public WXPay init(Activity activity, String appId) {
        return this;
    }

    public void doPay(String payParam, WXPayResultCallBack callback) {
        try {
            JSONObject param = new JSONObject(payParam);
            // optString gives an empty string for an absent key, so a missing key and an empty
            // value are both rejected.
            if (param.optString("prepayid").isEmpty() || param.optString("sign").isEmpty()) {
                callback.onError(ERROR_PAY_PARAM);
                return;
            }
        } catch (JSONException e) {
            callback.onError(ERROR_PAY_PARAM);
            return;
        }
        callback.onError(NO_OR_LOW_WX);
    }

    /**
     * 回调：失败有onError/onFail两种写法，覆写其一即可。
     */
    public static abstract class WXPayResultCallBack {
        public abstract void onSuccess();

        public abstract void onCancel();

        public void onError(int error_code) {
            onFail(error_code);
        }

        public void onFail(int code) {
        }
    }
}
