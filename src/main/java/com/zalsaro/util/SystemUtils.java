/*
 * Device helpers: builds an identifier from the telephony device id and the Wi-Fi MAC address, and
 * opens a URL in whichever app handles it.
 */
package com.zalsaro.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * Helper methods to handle some device operations.
 */
public class SystemUtils {

    private static float scale = 0;
    private static int cachedWifiState = -1;

    public static String getUniqueId(Context context) {
        String deviceId = null;
        TelephonyManager phonemanger = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        if (phonemanger != null) {
            deviceId = phonemanger.getDeviceId();
        }
        // Each part falls back to "1" when empty or null, so with neither available the result is
        // "11".
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = "1";
        }
        String macAddr = SystemUtils.getMacAddress2(context);
        if (TextUtils.isEmpty(macAddr)) {
            macAddr = "1";
        }
        return deviceId + macAddr;
    }

    public static void openUrl(Context context, String url) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        Uri contentUrl = Uri.parse(url);
        intent.setData(contentUrl);
        // resolveActivity checks that some app can handle the VIEW intent before starting it;
        // otherwise a short toast reports the failure instead.
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
        } else {
            Toast.makeText(context, "打开失败了，没有可打开的应用", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Returns "" when the lookup throws, for example on a null WifiManager. It returns whatever
     * getMacAddress gives otherwise, possibly null, which TextUtils.isEmpty in the caller also
     * covers.
     */
    public static String getMacAddress2(Context context) {
        WifiManager wifi = (WifiManager) context.getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);
        String macAddr = "";
        try {
            macAddr = wifi.getConnectionInfo().getMacAddress();
        } catch (Exception e) {
        }
        return macAddr;
    }
}
