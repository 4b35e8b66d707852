// Stand-in for NoHttp (com.yolanda.nohttp), which no registry serves: a download of a URL into folder/fileName.
// isRange resumes a partly downloaded file (kept as fileName + ".nohttp"); isDeleteOld downloads
// again over an existing file, else an existing file finishes at once.
package com.yolanda.nohttp.download;

import com.yolanda.nohttp.BasicRequest;
import com.yolanda.nohttp.RequestMethod;

public class DownloadRequest extends BasicRequest {
    final String mFileFolder;
    final String mFileName;
    final boolean mRange;
    final boolean mDeleteOld;
    volatile boolean mStarted;
    volatile boolean mRunning;

    public DownloadRequest(String url, RequestMethod method, String fileFolder, String fileName,
                           boolean isRange, boolean isDeleteOld) {
        super(url, method);
        mFileFolder = fileFolder;
        mFileName = fileName;
        mRange = isRange;
        mDeleteOld = isDeleteOld;
    }

    /**
     * True from being queued until the download ends.
     */
    public boolean isStarted() {
        return mStarted;
    }

    void queued() {
        resetCancel();
        mStarted = true;
    }
}
