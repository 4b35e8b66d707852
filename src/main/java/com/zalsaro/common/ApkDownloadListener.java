/*
 * Reacts to a NoHttp download of the app's installer. onStart shows a non-cancelable progress
 * dialog and records the download in preferences, and onProgress moves the bar. onFinish resets
 * that record, passes the file to Utils.installApk and finishes the activity, while
 * onDownloadError shows a retry hint. The progress dialog also offers cancel and open-in-browser
 * buttons, and both cancel the download queued under the context's sign. The context is cast to
 * Activity in these paths so it can be finished.
 */
package com.zalsaro.common;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;

import com.zalsaro.util.PrefHelper;
import com.zalsaro.util.Utils;
import com.zalsaro.widget.CustomDialog;
import com.zalsaro.widget.CustomProgressDialog;
import com.orhanobut.logger.Logger;
import com.yolanda.nohttp.Headers;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.download.DownloadListener;

/**
 * 简介: app下载监听
 */

public class ApkDownloadListener implements DownloadListener {

    private Context context;
    private CustomProgressDialog progressDialog;
    private String url;
    private String fileName;

    /**
     * alreadyOpened picks the exit path. When it is false, cancelling or leaving for the browser
     * sets RESULT_OK before the activity finishes. When it is true, the activity just finishes.
     */
    public ApkDownloadListener(final Context context, String apkName, final String url, final boolean alreadyOpened) {
        this.context = context;
        this.url = url;
        this.fileName = apkName;
        progressDialog = new CustomProgressDialog.Builder(context).setCancelable(false)
                .setMessage("正在下载最新版本").setCancelListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only downloads queued with this same context as their sign are cancelled
                        // here.
                        NoHttp.getDownloadQueueInstance().cancelBySign(context);
                        if (!alreadyOpened) {
                            ((Activity) context).setResult(Activity.RESULT_OK);
                        }
                        progressDialog.dismiss();
                        ((Activity) context).finish();
                    }
                })
                .setBrowserListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NoHttp.getDownloadQueueInstance().cancelBySign(context);
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        Uri uri = Uri.parse(url);
                        intent.setData(uri);
                        progressDialog.dismiss();
                        context.startActivity(intent);
                        // When alreadyOpened is false, a non-cancelable dialog asks the user to
                        // install by hand after the browser download, and its exit button sets
                        // RESULT_OK before finishing. Otherwise the activity finishes at once.
                        if (!alreadyOpened) {
                            new CustomDialog.Builder(context).setMessage("请等待浏览器下载完毕后手动安装")
                                   .setGravity(Gravity.CENTER).setCancelable(false).setPositiveButton("退出", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    ((Activity)context).setResult(Activity.RESULT_OK);
                                    ((Activity)context).finish();
                                }
                            }).create().show();
                        } else {
                            ((Activity) context).finish();
                        }

                    }
                }).create();
    }

    @Override
    public void onCancel(int what) {
        Logger.e("Cancel");
    }

    @Override
    public void onDownloadError(int what, Exception exception) {
        Logger.e("DownloadError");
        if (context!=null) {
            // The acknowledge button sets RESULT_OK, dismisses the progress dialog if it exists
            // and finishes the activity.
            new CustomDialog.Builder(context).setMessage("下载失败，请重试。如多次重试仍不成功，请尝试重启手机！").setNegativeButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    ((Activity) context).setResult(Activity.RESULT_OK);
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    ((Activity) context).finish();
                }
            }).create().show();
        }
    }

    @Override
    public void onFinish(int what, String filePath) {
        // Resets key_download_id to 0, undoing the 1 written in onStart, before the install is
        // launched.
        PrefHelper.putInt("key_download_id", 0);
        if (context != null) {
            Utils.installApk(context, filePath);
            ((Activity) context).finish();
        }
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onProgress(int what, int progress, long fileCount) {
        // Progress goes through a static setter on CustomProgressDialog, not through this
        // listener's own dialog instance. fileCount is not read.
        CustomProgressDialog.setProgress(progress);
    }

    @Override
    public void onStart(int what, boolean isResume, long rangeSize, Headers responseHeaders, long allCount) {
        progressDialog.show();

        //记录当前下载状态到pref
        PrefHelper.putInt("key_download_id", 1);
        // The URL and file name are saved alongside the flag. onFinish resets only the flag and
        // leaves these two strings in preferences.
        PrefHelper.putString("key_download_url", url);
        PrefHelper.putString("apk_download_name",fileName);
    }


}
