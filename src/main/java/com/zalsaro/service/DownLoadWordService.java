/*
 * Downloads one file through the NoHttp download queue and reports its life cycle to the rest of
 * the app. A client binds, receives the DownloadBinder and calls startDownload. The binder is
 * itself the DownloadListener, so the queue calls back into it on start, progress, finish, error
 * and cancel. The binder keeps the queue, the request and the cancel sign between calls, and
 * onStart stores the total size that later progress events carry. Destroying the service cancels
 * the download by that sign.
 */
package com.zalsaro.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.zalsaro.HSApplication;
import com.zalsaro.R;
import com.zalsaro.event.OnCancelEvent;
import com.zalsaro.event.OnDownloadErrorEvent;
import com.zalsaro.event.OnFinishEvent;
import com.zalsaro.event.OnProgressEvent;
import com.zalsaro.event.OnStartEvent;
import com.zalsaro.widget.CustomToast;
import com.orhanobut.logger.Logger;
import com.yolanda.nohttp.Headers;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.download.DownloadListener;
import com.yolanda.nohttp.download.DownloadQueue;
import com.yolanda.nohttp.download.DownloadRequest;
import com.yolanda.nohttp.error.NetworkError;
import com.yolanda.nohttp.error.ServerError;
import com.yolanda.nohttp.error.StorageReadWriteError;
import com.yolanda.nohttp.error.StorageSpaceNotEnoughError;
import com.yolanda.nohttp.error.TimeoutError;
import com.yolanda.nohttp.error.URLError;
import com.yolanda.nohttp.error.UnKnownHostError;

import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

/**
 * Bound service that downloads a single file, saved as "dict.hs" in
 * HSApplication.getDataPath(). Start, progress, finish, error and cancel are each reported as
 * their own event object on EventBus.
 */
public class DownLoadWordService extends Service {

    /**
     * Created once in onCreate and handed to every client in onBind, so all bound clients share
     * one queue, one request and one cancel sign.
     */
    private DownloadBinder binder;
    /**
     * Holds the URL of the latest startDownload call. The request keeps the URL of the call that
     * built it as its cancel sign.
     */
    String url;

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (binder == null) {
            binder = new DownloadBinder();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // binder is set in onCreate, so it is not null here; cancel does nothing if startDownload
        // was never called.
        binder.cancel();
    }

    public class DownloadBinder extends Binder implements DownloadListener {

        private DownloadQueue queue;
        DownloadRequest request;
        /**
         * Set from the URL of the first startDownload call and never changed after that, so cancel
         * always targets the first request.
         */
        private String cancelSign;
        /**
         * Total size taken from onStart; it stays 0 until onStart runs and is then copied into
         * every progress event.
         */
        private long fileSize;

        public void cancel() {
            // the queue only exists once a download has been started
            if (queue != null) {
                queue.cancelBySign(cancelSign);
            }
        }

        public void startDownload(String url) {
            // The request is created only once per binder. Later calls update the URL but keep the
            // request, and its cancel sign, built on the first call.
            DownLoadWordService.this.url = url;
            if (queue == null) {
                queue = NoHttp.getDownloadQueueInstance();
            }
            if (request == null) {
                request = NoHttp.createDownloadRequest(DownLoadWordService.this.url, HSApplication.getDataPath()
                        , "dict.hs", true, true);
                cancelSign = DownLoadWordService.this.url;
                request.setCancelSign(cancelSign);
            }
            // Skips adding the request while it is already started, so repeated calls do not queue
            // it twice.
            if (!request.isStarted()) {
                // The 0 is the what value the queue passes back to each callback, so every event
                // this binder posts carries what = 0; the binder registers itself as the listener.
                queue.add(0, request, this);
            }
        }

        @Override
        public void onCancel(int what) {
            // 下载被取消了。
            EventBus.getDefault().post(new OnCancelEvent(what));
        }

        @Override
        public void onDownloadError(int what, Exception exception) {
            Logger.e(exception.toString());
            String message = getString(R.string.download_error);
            String subMsg;
            // The first matching type wins, and any exception not listed falls through to the
            // generic download_error_un text.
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
            // download_error is used as a format string, with the chosen detail text passed as its
            // argument; for example, a TimeoutError puts the timeout text into it.
            message = String.format(Locale.getDefault(), message, subMsg);
            CustomToast.show(message);
            // The toast is shown here in the service, and the event carries the raw exception for
            // subscribers.
            EventBus.getDefault().post(new OnDownloadErrorEvent(what, exception));
        }

        @Override
        public void onFinish(int what, String filePath) {
            // 文件下载完成了。
            EventBus.getDefault().post(new OnFinishEvent(what, filePath));
        }

        @Override
        public void onProgress(int what, int progress, long fileCount) {
            // 更新下载进度。
            EventBus.getDefault().post(new OnProgressEvent(what, progress, fileCount, fileSize));
        }

        @Override
        public void onStart(int what, boolean isResume, long rangeSize, Headers responseHeaders, long allCount) {
            // 刚开始下载。
            this.fileSize = allCount;
            EventBus.getDefault().post(new OnStartEvent(what, isResume, rangeSize, responseHeaders, allCount));
        }
    }
}
