// Stand-in for NoHttp (com.yolanda.nohttp), which no registry serves: the callbacks of a download, all on the
// main thread: onStart, onProgress (percent 0-100 and bytes so far), then one of onFinish (saved
// file path), onDownloadError or onCancel.
package com.yolanda.nohttp.download;

import com.yolanda.nohttp.Headers;

public interface DownloadListener {
    void onStart(int what, boolean isResume, long rangeSize, Headers responseHeaders, long allCount);

    void onProgress(int what, int progress, long fileCount);

    void onFinish(int what, String filePath);

    void onDownloadError(int what, Exception exception);

    void onCancel(int what);
}
