/*
 * Runs several file downloads for the app, keeping each one's state in the video download table
 * and broadcasting changes as sticky EventBus events. A bound client calls addTask with a Bundle.
 * The binder assigns a task id, maps it to a title in taskNames, writes or updates the row, and
 * hands the URL to HttpHelper with one shared listener. That listener finds the task's title
 * through the what value of each callback, updates the row by title, and posts a DownloadEvent
 * holding the action name, the whole taskNames map and the callback's data. Pausing and service
 * shutdown go through HttpQueueHelper.getInstance(1).
 */
package com.zalsaro.service;

import android.app.Service;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;

import com.zalsaro.HSApplication;
import com.zalsaro.R;
import com.zalsaro.database.DBHelperVideoDownload;
import com.zalsaro.event.DownloadEvent;
import com.zalsaro.event.OnCancelEvent;
import com.zalsaro.event.OnDownloadErrorEvent;
import com.zalsaro.event.OnFinishEvent;
import com.zalsaro.event.OnProgressEvent;
import com.zalsaro.event.OnStartEvent;
import com.zalsaro.network.HttpHelper;
import com.zalsaro.network.HttpQueueHelper;
import com.zalsaro.network.UrlHelper;
import com.zalsaro.widget.CustomToast;
import com.orhanobut.logger.Logger;
import com.yolanda.nohttp.Headers;
import com.yolanda.nohttp.download.DownloadListener;
import com.yolanda.nohttp.error.NetworkError;
import com.yolanda.nohttp.error.ServerError;
import com.yolanda.nohttp.error.StorageReadWriteError;
import com.yolanda.nohttp.error.StorageSpaceNotEnoughError;
import com.yolanda.nohttp.error.TimeoutError;
import com.yolanda.nohttp.error.URLError;
import com.yolanda.nohttp.error.UnKnownHostError;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class DownloadService extends Service {
    private DownloadBinder binder;
    /**
     * Starts at -1 because nextTaskId pre-increments, so the first task gets id 0, the next 1, and
     * so on.
     */
    private int taskCounter = -1;
    private DBHelperVideoDownload dbHelper = null;

    /**
     * Maps task id to title. It is filled in addTask, never emptied here, and attached as a whole
     * to every posted event so subscribers can map what values to titles.
     */
    public Map<Integer, String> taskNames;
    private int lastProgress = 0;
    /**
     * Last progress per task; a task with no entry counts as 0.
     */
    private final Map<Integer, Integer> lastProgressByTask = new HashMap<>();
    /**
     * One listener serves every task: each callback's what is looked up in taskNames, and that
     * title selects the row in each dbHelper call.
     */
    private DownloadListener listener = new DownloadListener() {
        @Override
        public void onStart(int what, boolean isResume, long rangeSize, Headers responseHeaders, long allCount) {
            ContentValues values = new ContentValues();
            // Stores the total size reported at start and sets downloadState to 0 for this title's
            // row.
            values.put("videoSize", allCount);
            values.put("downloadState", 0);
            dbHelper.updateVideo(values, taskNames.get(what));
            DownloadEvent<OnStartEvent> event = new DownloadEvent<>();
            event.setAction("on_start");
            event.setTasks(taskNames);
            event.setData(new OnStartEvent(what, isResume, rangeSize, responseHeaders, allCount));
            // Sticky, so EventBus keeps the last DownloadEvent, whatever its action, and hands it
            // to subscribers that register later.
            EventBus.getDefault().postSticky(event);
        }

        @Override
        public void onDownloadError(int what, Exception exception) {
            Logger.e(exception.toString());
            String message = getString(R.string.download_error);
            String subMsg;
            // Same error-to-text choice as the single-file service: the first matching type wins,
            // and unknown types use download_error_un.
            if (exception instanceof ServerError) {
                subMsg = getString(R.string.download_error_server);
            } else if (exception instanceof NetworkError) {
                subMsg = getString(R.string.download_error_network);
            } else if (exception instanceof StorageReadWriteError) {
                subMsg = getString(R.string.download_error_storage);
            } else if (exception instanceof StorageSpaceNotEnoughError) {
                subMsg = getString(R.string.download_error_space);
            } else if (exception instanceof TimeoutError) {
                subMsg = getString(R.string.download_error_timeout);
            } else if (exception instanceof UnKnownHostError) {
                subMsg = getString(R.string.download_error_un_know_host);
            } else if (exception instanceof URLError) {
                subMsg = getString(R.string.download_error_url);
            } else {
                subMsg = getString(R.string.download_error_un);
            }
            message = String.format(Locale.getDefault(), message, subMsg);
            CustomToast.show(message);
            // 保存下载状态
            dbHelper.updateDownloadState(taskNames.get(what), "1", "0");
            DownloadEvent<OnDownloadErrorEvent> event = new DownloadEvent<>();
            event.setAction("on_error");
            event.setTasks(taskNames);
            event.setData(new OnDownloadErrorEvent(what, exception));
            EventBus.getDefault().postSticky(event);
        }

        @Override
        public void onProgress(int what, int progress, long fileCount) {
            // Only a changed value reaches the database and the event. The last value is kept
            // per task in lastProgressByTask.
            Integer last = lastProgressByTask.get(what);
            // For example, with no entry a first report of 0 is skipped, 5 is written and stored,
            // and a repeated 5 is dropped.
            if ((last == null ? 0 : last) != progress) {
                dbHelper.updateProgress(taskNames.get(what), String.valueOf(progress));
                lastProgress = progress;
                lastProgressByTask.put(what, progress);
                DownloadEvent<OnProgressEvent> event = new DownloadEvent<>();
                event.setAction("on_progress");
                event.setTasks(taskNames);
                event.setData(new OnProgressEvent(what, progress, fileCount));
                EventBus.getDefault().postSticky(event);
            }
        }

        @Override
        public void onFinish(int what, String filePath) {
            Logger.d("local video path  ==> " + filePath, new Object[0]);
            CustomToast.show("下载完成！");
            // The row is marked complete, and the task is then cancelled in queue helper instance
            // 1 under its title.
            dbHelper.markDownloadComplete(taskNames.get(what));
            HttpQueueHelper.getInstance(1).cancelDownload(taskNames.get(what));
            // push EventBus
            DownloadEvent<OnFinishEvent> event = new DownloadEvent<>();
            event.setAction("on_finish");
            event.setTasks(taskNames);
            event.setData(new OnFinishEvent(what, filePath));
            EventBus.getDefault().postSticky(event);
        }

        @Override
        public void onCancel(int what) {
            // 下载被取消了。
            // 保存下载状态
            dbHelper.updateDownloadState(taskNames.get(what), "1", "0");
            HttpQueueHelper.getInstance(1).cancelDownload(taskNames.get(what));
            DownloadEvent<OnCancelEvent> event = new DownloadEvent<>();
            event.setAction("on_cancel");
            event.setTasks(taskNames);
            event.setData(new OnCancelEvent(what));
            EventBus.getDefault().postSticky(event);
        }
    };

    private int nextTaskId() {
        return ++taskCounter;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // onCreate builds the binder, the database helper and the taskNames map before any client
        // can bind.
        if (binder == null) {
            binder = new DownloadBinder();
        }
        dbHelper = DBHelperVideoDownload.getInstance();
        taskNames = new HashMap<>();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels every download in helper instance 1, the same instance pauseTask and the
        // listener use.
        HttpQueueHelper.getInstance(1).cancelAllDownloads();
    }

    public class DownloadBinder extends Binder {
        /**
         * Expects a string array under "value" and the download URL under "url"; the "from_detail"
         * flag picks which array layout is read and whether a row is inserted or updated. A null
         * bundle does nothing.
         */
        public void addTask(Bundle bundle) {
            if (bundle != null) {
                // Guards against a call that arrives while dbHelper is not yet set.
                if (dbHelper == null) {
                    dbHelper = DBHelperVideoDownload.getInstance();
                }
                String[] tmp = bundle.getStringArray("value");
                // 如果加载值为空，直接返回
                if (tmp == null || tmp.length == 0) {
                    CustomToast.show("加载数据失败，请稍后刷新重试！");
                    return;
                }
                // The id is taken only after the array check, so rejected bundles do not use up
                // ids.
                int id = nextTaskId();
                String downloadUrl = bundle.getString("url");
                UrlHelper helper = new UrlHelper(downloadUrl);
                // taskNames is keyed by this id, and the listener resolves rows by the what value
                // it receives, so both have to refer to the same number.
                HttpHelper httpHelper = new HttpHelper(id, DownloadService.this);
                if (bundle.getBoolean("from_detail", false)) {
                    // In this layout the title is at index 6 and the waiting value goes to index
                    // 13.
                    String title = tmp[6];
                    // With three or more tasks already in HSApplication.getDownloadRequests(), the
                    // row is marked with 3 and the user is told it waits. httpHelper.download is
                    // still called in both branches.
                    if (HSApplication.getDownloadRequests().size() < 3) {
                        CustomToast.show("开始下载");
                    } else {
                        CustomToast.show("可同时进行三个下载任务！已添加至下载等待区！");
                        tmp[13] = String.valueOf(3);
                    }
                    // With from_detail set, a new row is inserted from the whole array.
                    dbHelper.insertVideo(tmp);
                    taskNames.put(id, title);
                    // The file is saved under the title plus ".hs"; for example, the title "Unit
                    // 3" gives "Unit 3.hs".
                    httpHelper.download(helper, title + ".hs", listener);

                } else {
                    // Here the title is at index 2, and index 0 receives the waiting value 3; the
                    // array then updates existing rows through updateDownloadStateByIds.
                    String title = tmp[2];
                    if (HSApplication.getDownloadRequests().size() < 3) {
                        CustomToast.show("开始下载");
                    } else {
                        CustomToast.show("可同时进行三个下载任务！已添加至下载等待区！");
                        tmp[0] = String.valueOf(3);
                    }
                    dbHelper.updateDownloadStateByIds(tmp);
                    taskNames.put(id, title);
                    httpHelper.download(helper, title + ".hs", listener);
                }
            }
        }

        /**
         * Cancels by title, the same key the listener uses, then updates the row through
         * resumeDownload and tells the user the download is paused.
         */
        public void pauseTask(String taskName) {
            HttpQueueHelper.getInstance(1).cancelDownload(taskName);
            dbHelper.resumeDownload(taskName);
            CustomToast.show("暂停下载");
        }

        /**
         * Called for a downloading or waiting row, so it pauses like pauseTask.
         */
    }
}
