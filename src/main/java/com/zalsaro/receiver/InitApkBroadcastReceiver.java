/*
 * Deletes this app's downloaded installer file from external storage whenever a package-added,
 * package-removed or package-replaced broadcast arrives, without checking which package the
 * broadcast names.
 */
package com.zalsaro.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zalsaro.HSApplication;
import com.zalsaro.R;
import com.zalsaro.util.FileHelper;
import com.zalsaro.util.Utils;

/**
 * app操作广播接收者
 */
public class InitApkBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {

        // The file name is the app name, an underscore, the current version name and ".apk": app
        // name "Demo" with version "1.2" gives "Demo_1.2.apk", appended to the external storage
        // path.
        String apkName = context.getString(R.string.app_name) + "_" + HSApplication.getVersionName() + ".apk";

        if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())) {
            //安装app后删除对应的apk
            FileHelper.deleteFile(Utils.getExternalStoragePath() + apkName);
        }

        if (Intent.ACTION_PACKAGE_REMOVED.equals(intent.getAction())) {
            FileHelper.deleteFile(Utils.getExternalStoragePath() + apkName);
        }

        if (Intent.ACTION_PACKAGE_REPLACED.equals(intent.getAction())) {
            FileHelper.deleteFile(Utils.getExternalStoragePath() + apkName);
        }
    }
}
