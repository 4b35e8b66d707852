package com.zalsaro.common;

import android.webkit.JavascriptInterface;

import com.zalsaro.activity.general.WebViewActivity;
import com.zalsaro.util.Utils;

/**
 * The "controller" object of web pages: lets a page open an app screen by route.
 */
public class JavaScriptInterface {

    private final WebViewActivity activity;

    public JavaScriptInterface(WebViewActivity activity) {
        this.activity = activity;
    }

    /**
     * Called from page script on a WebView thread, so the route is opened on the UI thread.
     */
    @JavascriptInterface
    public void openRoute(final String action, final String actionUrl) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Utils.openRouteNoFlags(activity, action, actionUrl);
            }
        });
    }
}
