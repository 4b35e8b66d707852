/*
 * Reacts to connectivity changes by pausing or resuming downloads. With no network it cancels the
 * NoHttp download queue and each request in HSApplication's download map. On WiFi it opens
 * DialogActivity with type 0 if downloads are pending and resumes a saved installer download. On
 * mobile data it cancels everything and opens DialogActivity with type 1 if anything was pending.
 */
package com.zalsaro.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zalsaro.HSApplication;
import com.zalsaro.R;
import com.zalsaro.activity.general.DialogActivity;
import com.zalsaro.util.PrefHelper;
import com.zalsaro.util.Utils;
import com.zalsaro.widget.CustomToast;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.download.DownloadRequest;

import java.io.File;
import java.util.Map;

/**
 * 网络状态改变的广播接收者
 */
public class NetworkStateReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        //网络改变的回调
        HSApplication.getDownloadRequests();
        // The branches below read -1 as no network, 0 as WiFi and 1 as mobile; any other value
        // does nothing.
        int networkType = Utils.getNetworkType(context);
        if (networkType == -1) {
            //无网络
            Map<String, DownloadRequest> downloadRequestMap = HSApplication.getDownloadRequests();
            // The toast appears only when something was pending, so losing the network while idle
            // is silent.
            if(downloadRequestMap.size() > 0 || NoHttp.getDownloadQueueInstance().unStartSize() > 0 || NoHttp.getDownloadQueueInstance().unFinishSize() > 0) {
                NoHttp.getDownloadQueueInstance().cancelAll();
                for (String fileKey : downloadRequestMap.keySet()) {
                    downloadRequestMap.get(fileKey).cancel();
                }
                CustomToast.show("网络不可用，已暂停所有下载！");
            }
        } else if (networkType == 0) {
            //WIFI
            if (HSApplication.getDownloadRequests().size() > 0 || NoHttp.getDownloadQueueInstance().unStartSize() > 0 ||
                    NoHttp.getDownloadQueueInstance().unFinishSize() > 0) {
                Intent intent1 = new Intent(context, DialogActivity.class);
                intent1.putExtra("type", networkType);
                intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent1);
            }
            // A positive saved id marks an unfinished installer download. If the file for the
            // saved version code is missing, the download restarts from the saved URL; otherwise
            // the id is reset to 0 so the check does not repeat.
            int saveId = PrefHelper.getInt2("key_download_id");
            if (saveId > 0) {
                String apkVersionCode = PrefHelper.getString3("apk_version_code");
                String apkPath = Utils.getExternalStoragePath() + context.getString(R.string.app_name) + "_" + apkVersionCode + ".apk";
                File apkFile = new File(apkPath);
                if (!apkFile.exists()) {
                    String apkDownloadUrl = PrefHelper.getString3("key_download_url");
                    Utils.downloadApk(context, apkDownloadUrl, apkVersionCode, true, true);
                } else {
                    PrefHelper.putInt("key_download_id", 0);
                }
            }
        } else if (networkType == 1) {
            //移动网络
            if (NoHttp.getDownloadQueueInstance().unFinishSize() > 0 || NoHttp.getDownloadQueueInstance().unStartSize() > 0) {
                NoHttp.getDownloadQueueInstance().cancelAll();
            }
            Map<String, DownloadRequest> requestMap = HSApplication.getDownloadRequests();
            if (requestMap.size() > 0) {
                for (String fileKey : requestMap.keySet()) {
                    requestMap.get(fileKey).cancel();
                }
            }
            // Map entries are not removed by the loop above, so any previously pending request
            // still leads to DialogActivity with type 1 after cancellation.
            if (requestMap.size() > 0 || NoHttp.getDownloadQueueInstance().unStartSize() > 0 || NoHttp.getDownloadQueueInstance().unFinishSize() > 0) {
                Intent intent1 = new Intent(context, DialogActivity.class);
                intent1.putExtra("type", networkType);
                intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent1);
            }
        }
    }
}
