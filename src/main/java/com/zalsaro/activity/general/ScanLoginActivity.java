/*
 * Sends the "url" extra as a request when confirm is tapped, then reports RESULT_OK and closes
 * once a reply comes back.
 */
package com.zalsaro.activity.general;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.zalsaro.R;
import com.zalsaro.common.CommonActivity;
import com.zalsaro.network.HttpHelper;
import com.zalsaro.network.JsonObject;
import com.zalsaro.network.UrlHelper;
import com.zalsaro.widget.CustomToast;

/**
 * Confirms a website login whose QR code was scanned (route "web_login"). Confirming requests the
 * "url" extra the scan result handed in; cancelling just closes the page.
 */
public class ScanLoginActivity extends CommonActivity implements HttpHelper.HttpListener {

    @Override
    public int getLayoutId() {
        return R.layout.activity_scan_login;
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("扫码登录");
        findViewById(R.id.bt_confirm_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showProgress(true);
                // The URL is used as given, with request code 1 and the host context.
                new HttpHelper(1, getHostContext()).request(new UrlHelper(getIntent().getStringExtra("url")), ScanLoginActivity.this);
            }
        });
        findViewById(R.id.tv_cancel_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onResult(JsonObject json, int what) {
        // Any reply passed to onResult shows its msg and closes with RESULT_OK.
        CustomToast.show(json.get("msg"));
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public boolean onFinished(int what) {
        // Hides the progress that the confirm tap showed.
        dismissProgress();
        return false;
    }

    @Override
    public boolean onResultWithCache(JsonObject json, int what, boolean isCache) {
        return false;
    }
}
