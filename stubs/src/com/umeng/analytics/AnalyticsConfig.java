// Stand-in for Umeng analytics 6.1.4 (com.umeng.analytics), whose real jar posts logs to the vendor's server:
// only reads the app key from the manifest.
package com.umeng.analytics;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class AnalyticsConfig {
    public static String getAppkey(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            return info.metaData != null ? info.metaData.getString("UMENG_APPKEY") : null;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
