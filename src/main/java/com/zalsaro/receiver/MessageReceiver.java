/*
 * Handles Tencent XG push callbacks. A text message first passes tag filtering against the
 * "push_tags" list in the cached config, then its "action" field sends it to a forced logout, an
 * ad event on EventBus, or a routed notification. Notifications the SDK shows are saved to the
 * "push_cache" table under the current user's id, and clicking one with action type 0 opens the
 * route built from its custom JSON. Registration results are only logged, while tag and unregister
 * results appear as toasts. HSApplication's open count is shared state: it is the PendingIntent
 * request code and the notification id, and it is incremented after each notification.
 */
package com.zalsaro.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.zalsaro.HSApplication;
import com.zalsaro.R;
import com.zalsaro.activity.general.LogoutActivity;
import com.zalsaro.database.DBHelper;
import com.zalsaro.event.AdEvent;
import com.zalsaro.network.JsonObject;
import com.zalsaro.util.MyLog;
import com.zalsaro.util.PrefHelper;
import com.zalsaro.util.Utils;
import com.zalsaro.widget.CustomToast;
import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageReceiver extends XGPushBaseReceiver {

    /**
     * Builds an auto-cancelling notification with default sound, vibration and lights. It falls
     * back to the app name when the title is empty and shows the full content in expanded big-text
     * form.
     */
    private void showNotification(Context context, PendingIntent pendingIntent, String title, String content) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.logo_icon)
                .setContentTitle(TextUtils.isEmpty(title) ? context.getString(R.string.app_name) : title)
                .setContentText(content)
                .setDefaults(Notification.DEFAULT_ALL)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(content));
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The count is read before it is incremented, so the notification id equals the request
        // code onTextMessage used for this PendingIntent, and the next notification gets a new id.
        manager.notify(HSApplication.getOpenCount(), builder.build());
        //累计通知次数
        HSApplication.incrementOpenCount();
    }

    private void showToast(Context context, String text) {
        CustomToast.show(context, text);
    }


    /**
     * 将推送信息保存到数据库中
     */
    private void savePushRecord(Context context, String title, String content, String customContent) {
        ContentValues values = new ContentValues();
        // Each record is tagged with the current user's id alongside the title, content, raw
        // custom JSON and the current date-time.
        values.put("_user_id", HSApplication.getCurrentUser().getUserId());
        values.put("title", title);
        values.put("content", content);
        values.put("custom_content", customContent);
        values.put("date", Utils.getCurrentDateTime());

        // The returned row id, which is -1 when the insert fails, is not checked.
        DBHelper.getInstance().getReadableDatabase().insert("push_cache", null, values);
    }

    /**
     * 删除Tag结果
     *
     * @param context   上下文
     * @param errorCode 错误码，0表示成功。
     * @param tagName   Tag名字
     */
    @Override
    public void onDeleteTagResult(Context context, int errorCode, String tagName) {
        if (context != null) {
            // The toast text is the quoted tag name plus a success string, or plus a failure
            // string followed by the numeric error code.
            showToast(context, errorCode == XGPushBaseReceiver.SUCCESS ? "\"" + tagName + "\"" + context.getString(R.string.xg_delete_success) : "\"" + tagName + "\"" + context.getString(R.string.xg_delete_fail) + errorCode);
        }
    }

    /**
     * 点击通知之后的回调。需要集成方自己处理跳转逻辑
     *
     * @param context       上下文
     * @param xGPushClickedResult 推送的通知
     */
    @Override
    public void onNotifactionClickedResult(Context context, XGPushClickedResult xGPushClickedResult) {
        if (context == null || xGPushClickedResult == null) {
            return;
        }

        // Only action type 0 is handled, so a click with any other type does nothing here.
        if (xGPushClickedResult.getActionType() == 0) {
            try {
                String customContent = xGPushClickedResult.getCustomContent();
                if (customContent != null && customContent.length() != 0) {
                    JSONObject customJson = new JSONObject(customContent);
                    // Both "action" and "action_url" must be present and non-null, otherwise no
                    // activity opens; malformed JSON is caught below and only printed.
                    if (customJson.isNull("action") || customJson.isNull("action_url")) {
                        return;
                    }
                    Intent intent = Utils.buildRouteIntent(context, customJson.getString("action"), customJson.getString("action_url"), null, true);
                    MyLog.i("push", "action:" + customJson.getString("action") + ",actionUrl:" + customJson.getString("action_url"));
                    context.startActivity(intent);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 通知被显示之后的回调
     * @param context               上下文
     * @param xGPushShowedResult    推送的通知
     */
    @Override
    public void onNotifactionShowedResult(Context context, XGPushShowedResult xGPushShowedResult) {
        // Every displayed notification with a non-null result is stored, using the title, content
        // and custom JSON the SDK reports.
        if (context == null || xGPushShowedResult == null) {
            return;
        }

        //将消息存储到数据库
        savePushRecord(context, xGPushShowedResult.getTitle(), xGPushShowedResult.getContent(), xGPushShowedResult.getCustomContent());
    }

    /**
     * 注册结果
     * @param context           上下文
     * @param errorCode         错误码，0表示成功
     * @param xGPushRegisterResult 注册之后的设备信息
     */
    @Override
    public void onRegisterResult(Context context, int errorCode, XGPushRegisterResult xGPushRegisterResult) {
        if (context == null || xGPushRegisterResult == null) {
            return;
        }
        // The outcome is only logged. On success the text names the bound account if there is one;
        // on failure the result object's string form comes before the error code.
        String text = "";
        if (errorCode == XGPushBaseReceiver.SUCCESS) {
            String account = xGPushRegisterResult.getAccount();
            if (TextUtils.isEmpty(account)) {
                text = context.getString(R.string.xg_normal_regist_success);
            } else {
                text = context.getString(R.string.xg_relate_regist_success) + account;
            }
        } else {
            text = xGPushRegisterResult + context.getString(R.string.xg_push_regist_fail) + errorCode;
        }
        MyLog.d("log_network", text);
    }

    /**
     * Tag注册的结果
     * @param context   上下文
     * @param errorCode 错误码等于0表示成功
     * @param tagName   Tag名字
     */
    @Override
    public void onSetTagResult(Context context, int errorCode, String tagName) {
        if (context != null) {
            showToast(context, errorCode == XGPushBaseReceiver.SUCCESS ? "\"" + tagName + "\"" + context.getString(R.string.xg_setting_success) : "\"" + tagName + "\"" + context.getString(R.string.xg_setting_fail) + errorCode);
        }
    }

    /**
     * TPush服务器消息推送的回调
     * @param context           上下文
     * @param xgPushTextMessage 推送的消息
     */
    @Override
    public void onTextMessage(Context context, XGPushTextMessage xgPushTextMessage) {
        // A message without custom JSON is dropped entirely, so a plain text push never produces a
        // notification here.
        String customContent = xgPushTextMessage.getCustomContent();
        if (customContent == null || customContent.length() == 0) {
            return;
        }

        String title = xgPushTextMessage.getTitle();
        String content = xgPushTextMessage.getContent();

        try {
            JSONObject json = new JSONObject(customContent);
            boolean tagAccept = false;
            boolean tagExcept = false;
            List<String> tagList = new ArrayList<>();
            // Local tags come from "push_tags" in the cached config JSON. With no config the list
            // stays empty, so any non-empty "accept" blocks the message.
            String configStr = PrefHelper.getString3("config");

            if (!TextUtils.isEmpty(configStr)) {
                JSONObject configObj = new JSONObject(configStr);
                tagList = new JsonObject(configObj).getStringList("push_tags");
            }

            // The "accept" check narrows a copy, so the "except" check below still sees every
            // local tag. For example, with local tags [a, b], accept "a" and except "b", the
            // message is blocked. Tags are split on "," with no trimming.
            if (!json.isNull("accept") && !TextUtils.isEmpty(json.getString("accept"))) {
                List<String> acceptList = new ArrayList<>(tagList);
                acceptList.retainAll(Arrays.asList(json.getString("accept").split(",")));
                tagAccept = acceptList.size() != 0;
            } else {
                tagAccept = true;
            }

            if (!json.isNull("except") && !TextUtils.isEmpty(json.getString("except"))) {
                tagList.retainAll(Arrays.asList(json.getString("except").split(",")));
                tagExcept = tagList != null && tagList.size() != 0;
            }

            // Blocked when no local tag matched "accept" or any local tag matched "except".
            if (!tagAccept || tagExcept) {
                MyLog.i("push", "已被拦截" + tagAccept + "+" + tagExcept);
                return;
            }

            // This stays true except when a logout push is ignored. A message with no usable
            // action still shows a notification, with an empty Intent.
            boolean isOpenActivity = true;
            Intent intent = null;
            if (!json.isNull("action") && !json.isNull("action_url")) {
                String action = json.getString("action");
                String actionUrl = json.getString("action_url");
                // A logout acts only when device_id is non-empty and differs from this device's
                // hashed id, the user is logged in, and user_id matches. The comparison uses the
                // raw JSON value, so user_id must arrive as a string. A missing device_id or
                // message throws JSONException, and the outer catch only prints it.
                if ("logout".equals(action)) {
                    String deviceId = json.getString("device_id");
                    if (!TextUtils.isEmpty(deviceId) && !deviceId.equals(HSApplication.getHashedDeviceId()) && HSApplication.isLoggedIn()
                            && HSApplication.getCurrentUser().getUserId().equals(json.get("user_id")) ) {
                        // After a handled logout, isOpenActivity is still true, so a notification
                        // with an empty Intent is shown as well.
                        HSApplication.clearUserInfo();

                        Intent intent1 = new Intent(context, LogoutActivity.class);
                        intent1.putExtra("msg", json.getString("message"));
                        intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent1);
                    } else {
                        // A logout aimed at this device or at another user is dropped without any
                        // notification.
                        isOpenActivity = false;
                    }
                } else if ("ad_show".equals(action)) {
                    // An ad push posts an AdEvent built from "content" and returns before any
                    // notification. Without "content" it falls through and shows a notification
                    // with an empty Intent.
                    if (!json.isNull("content")) {
                        EventBus.getDefault().post(new AdEvent(new JsonObject(json).getJsonObject("content")));
                        return;
                    }
                } else {
                    // Every other action is routed here and saved to push_cache before its
                    // notification is built.
                    intent = Utils.buildRouteIntent(context, action, actionUrl, null, true);
                    //保存推送记录
                    savePushRecord(context, title, content, customContent);
                }
            }
            // An empty Intent gives the notification a content intent even when no route was
            // built.
            if (intent == null) {
                intent = new Intent();
            }
            if (isOpenActivity) {
                // The open count serves as the request code together with FLAG_UPDATE_CURRENT.
                // Because showNotification increments the count afterwards, successive
                // notifications get distinct PendingIntents rather than overwriting one another's
                // extras.
                PendingIntent pi = PendingIntent.getActivity(context, HSApplication.getOpenCount(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
                showNotification(context, pi, title, content);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * 反注册结果
     * @param context   上下文
     * @param errorCode 错误码，等于0表示成功
     */
    @Override
    public void onUnregisterResult(Context context, int errorCode) {
        if (context != null) {
            showToast(context, errorCode == XGPushBaseReceiver.SUCCESS ? context.getString(R.string.xg_regist_success) : context.getString(R.string.xg_regist_fail) + errorCode);
        }
    }
}
