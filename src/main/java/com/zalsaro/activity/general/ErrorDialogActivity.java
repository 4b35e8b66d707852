/*
 * Turns a server JSON reply passed in the json extra into a modal dialog. The msg field becomes
 * the message, and optional yes and no objects each add a button whose title, action and
 * action_url open a route. A true close flag also finishes the top activity of the app's stack.
 * The whole reply is posted as an EmptyEventWithResult before the dialog shows, and a JSON parse
 * error toasts and closes instead.
 */
package com.zalsaro.activity.general;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;

import com.zalsaro.common.ActivityStack;
import com.zalsaro.event.EmptyEventWithResult;
import com.zalsaro.network.JsonObject;
import com.zalsaro.util.Utils;
import com.zalsaro.widget.CustomDialog;
import com.zalsaro.widget.CustomToast;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class ErrorDialogActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String json = getIntent().getStringExtra("json");

        try {
            final JsonObject jsonObject = new JsonObject(new JSONObject(json));
            String msg = jsonObject.get("msg");
            // Not cancelable, so only the yes or no buttons lead away.
            final CustomDialog.Builder builder = new CustomDialog.Builder(ErrorDialogActivity.this)
                    .setCancelable(false)
                    .setMessage(msg);
            EmptyEventWithResult event = new EmptyEventWithResult(jsonObject);
            // Subscribers receive the reply right away, before the user answers.
            EventBus.getDefault().post(event);
            final JsonObject yesObject = jsonObject.getJsonObject("yes");
            if (yesObject != null) {
                builder.setPositiveButton(yesObject.get("title"), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        Utils.openRouteNoFlags(ErrorDialogActivity.this, yesObject.get("action"),
                                yesObject.get("action_url"));
                        // This screen finishes first, then the close flag finishes the stack top;
                        // close counts as false when absent.
                        finish();
                        if (yesObject.getBool("close", false)) {
                            ActivityStack.finishTop();
                        }
                    }
                });
            }

            final JsonObject noObject = jsonObject.getJsonObject("no");
            if (noObject != null) {
                builder.setNegativeButton(noObject.get("title"), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        Utils.openRouteNoFlags(ErrorDialogActivity.this, noObject.get("action"),
                                noObject.get("action_url"));
                        finish();
                        if (noObject.getBool("close", false)) {
                            ActivityStack.finishTop();
                        }
                    }
                });
            }

            // Shown even when both yes and no are missing, leaving only the message.
            builder.create().show();

        } catch (JSONException e) {
            e.printStackTrace();
            // Parse errors show a generic toast and close this screen.
            CustomToast.show("服务器开小差了！");
            finish();
        }

    }
}
