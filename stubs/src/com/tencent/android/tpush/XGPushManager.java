// Stand-in for XG push (com.tencent.android.tpush), a vendor push service no registry serves. No push service
// runs on this device, so registration is answered at once, through the app's receiver, with an error code.
package com.tencent.android.tpush;

import android.content.Context;
import android.content.Intent;

public class XGPushManager {
    private static final int ERROR_NO_SERVICE = -1;

    public static void setPushNotificationBuilder(Context context, int notificationBuilderId,
                                                  XGBasicPushNotificationBuilder notificationBuilder) {
    }

    public static void registerPush(Context context, String account) {
        Intent intent = new Intent(XGPushBaseReceiver.ACTION_FEEDBACK).setPackage(context.getPackageName());
        intent.putExtra(XGPushBaseReceiver.EXTRA_TYPE, XGPushBaseReceiver.TYPE_REGISTER);
        intent.putExtra(XGPushBaseReceiver.EXTRA_ERROR_CODE, ERROR_NO_SERVICE);
        intent.putExtra(XGPushBaseReceiver.EXTRA_ACCOUNT, account);
        context.sendBroadcast(intent);
    }
}
