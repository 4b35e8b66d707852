/*
 * Runs one server request for the url extra without visible content of its own, then reports the
 * answer and closes. A progress dialog shows while the request runs and onFinished hides it.
 * onResult posts the reply as an EmptyEventWithResult carrying the item_position extra, toasts any
 * msg and finishes; a cached reply only toasts msg and finishes. The activity registers with
 * EventBus in onCreate and unregisters in onDestroy, where it also cancels its pending requests.
 */
package com.zalsaro.activity.general;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.zalsaro.event.DefaultNullEvent;
import com.zalsaro.event.EmptyEventWithResult;
import com.zalsaro.network.HttpHelper;
import com.zalsaro.network.HttpQueueHelper;
import com.zalsaro.network.JsonObject;
import com.zalsaro.network.UrlHelper;
import com.zalsaro.widget.CustomProgress;
import com.zalsaro.widget.CustomToast;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class EmptyActivity extends Activity implements HttpHelper.HttpListener {
    private UrlHelper urlHelper;
    private CustomProgress progressDialog;

    /**
     * List position sent back with the result so the receiver can find its item; -1 when the extra
     * is absent.
     */
    private int itemPosition;

    @Override
    public void onResult(JsonObject content, int requestId) {
        String msg = content.get("msg");
        // The event is posted before the toast and finish, so subscribers get the reply even when
        // msg is empty.
        EmptyEventWithResult event = new EmptyEventWithResult(content);
        event.setPosition(itemPosition);
        EventBus.getDefault().post(event);
        if (!TextUtils.isEmpty(msg)) {
            CustomToast.show(msg);
        }

        finish();
    }

    @Override
    public boolean onFinished(int requestId) {
        // Dismisses only a dialog that exists and is still showing.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        return false;
    }

    @Override
    public boolean onResultWithCache(JsonObject content, int requestId, boolean isHit) {
        CustomToast.show(content.get("msg"));
        finish();
        return false;
    }

    @Subscribe
    public void empty(DefaultNullEvent defaultNullEvent) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);

        Intent intent = getIntent();

        // Without a url there is nothing to request, so the activity closes at once.
        if (intent == null || TextUtils.isEmpty(intent.getStringExtra("url"))) {
            finish();
        } else {
            String url = intent.getStringExtra("url");
            itemPosition = intent.getIntExtra("item_position", -1);
            urlHelper = new UrlHelper(url);

            HttpHelper httpHelper = new HttpHelper(this);
            httpHelper.request(urlHelper, this);

            progressDialog = new CustomProgress.Builder(this).create();
            progressDialog.show();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the queued requests signed with this activity as it goes away.
        HttpQueueHelper.getInstance().cancelBySign(this);
        EventBus.getDefault().unregister(this);
    }
}
