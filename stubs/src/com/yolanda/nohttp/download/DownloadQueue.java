// Stand-in for NoHttp (com.yolanda.nohttp), which no registry serves: runs downloads on a small thread pool,
// writing each to its file and posting the listener's callbacks to the main thread.
package com.yolanda.nohttp.download;

import com.yolanda.nohttp.Headers;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.PosterHandler;
import com.yolanda.nohttp.URLConnectionNetworkExecutor;
import com.yolanda.nohttp.error.ServerError;
import com.yolanda.nohttp.error.StorageReadWriteError;
import com.yolanda.nohttp.error.StorageSpaceNotEnoughError;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DownloadQueue {
    private final ExecutorService mExecutor;
    private final List<DownloadRequest> mRequests = new CopyOnWriteArrayList<>();

    public DownloadQueue(int threadPoolSize) {
        mExecutor = Executors.newFixedThreadPool(threadPoolSize);
    }

    /**
     * The pool runs from creation on, so there is nothing to start; kept for callers.
     */
    public void start() {
    }

    /**
     * Ends the pool's threads once the downloads already queued are done.
     */
    public void stop() {
        // After this call the executor rejects every later add with RejectedExecutionException,
        // and start() does not rebuild it. In NoHttp, start() makes fresh threads, so a stopped
        // queue can run again.
        mExecutor.shutdown();
    }

    /**
     * listener may be null.
     */
    public void add(final int what, final DownloadRequest request, DownloadListener listener) {
        final DownloadListener poster = new MainThreadListener(listener);
        request.queued();
        mRequests.add(request);
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                request.mRunning = true;
                try {
                    download(what, request, poster);
                } catch (IOException e) {
                    poster.onDownloadError(what, URLConnectionNetworkExecutor.toError(e));
                } catch (Exception e) {
                    poster.onDownloadError(what, e);
                }
                mRequests.remove(request);
                request.mRunning = false;
                request.mStarted = false;
            }
        });
    }

    private static void download(int what, DownloadRequest request, DownloadListener listener) throws Exception {
        File folder = new File(request.mFileFolder);
        File file = new File(folder, request.mFileName);
        File temp = new File(folder, request.mFileName + ".nohttp");
        if (request.isCanceled()) {
            listener.onCancel(what);
            return;
        }
        if (file.exists() && !request.mDeleteOld) {
            listener.onFinish(what, file.getAbsolutePath());
            return;
        }
        if (!folder.isDirectory() && !folder.mkdirs()) {
            throw new StorageReadWriteError("Can't create folder " + folder);
        }
        long rangeSize = request.mRange && temp.exists() ? temp.length() : 0;
        request.setHeader("Range", "bytes=" + rangeSize + "-");
        HttpURLConnection connection = NoHttp.getConfig().getNetworkExecutor().execute(request);
        int code = connection.getResponseCode();
        if (code >= 400) {
            connection.disconnect();
            throw new ServerError("HTTP " + code);
        }
        boolean isResume = code == 206 && rangeSize > 0;
        if (!isResume) {
            rangeSize = 0;
        }
        long length = connection.getContentLength();
        long allCount = length < 0 ? 0 : rangeSize + length;
        if (length > 0 && folder.getUsableSpace() < length) {
            throw new StorageSpaceNotEnoughError("Not enough space for " + length + " bytes");
        }
        listener.onStart(what, isResume, rangeSize, new Headers(connection.getHeaderFields()), allCount);
        long count = rangeSize;
        int lastProgress = -1;
        try (InputStream in = connection.getInputStream(); OutputStream out = openFile(temp, isResume)) {
            byte[] buffer = new byte[8192];
            for (int len; (len = in.read(buffer)) != -1; ) {
                if (request.isCanceled()) {
                    listener.onCancel(what);
                    return;
                }
                try {
                    out.write(buffer, 0, len);
                } catch (IOException e) {
                    throw new StorageReadWriteError(e.getMessage());
                }
                count += len;
                int progress = allCount > 0 ? (int) (count * 100 / allCount) : 0;
                if (progress != lastProgress) {
                    lastProgress = progress;
                    listener.onProgress(what, progress, count);
                }
            }
        } finally {
            connection.disconnect();
        }
        file.delete();
        if (!temp.renameTo(file)) {
            throw new StorageReadWriteError("Can't save " + file);
        }
        listener.onFinish(what, file.getAbsolutePath());
    }

    private static OutputStream openFile(File file, boolean append) throws StorageReadWriteError {
        try {
            return new FileOutputStream(file, append);
        } catch (IOException e) {
            throw new StorageReadWriteError(e.getMessage());
        }
    }

    public void cancelBySign(Object sign) {
        for (DownloadRequest request : mRequests) {
            if (sign != null && sign == request.getCancelSign()) {
                request.cancel();
            }
        }
    }

    public void cancelAll() {
        for (DownloadRequest request : mRequests) {
            request.cancel();
        }
    }

    /**
     * Downloads queued but not yet running.
     */
    public int unStartSize() {
        int size = 0;
        for (DownloadRequest request : mRequests) {
            size += request.mRunning ? 0 : 1;
        }
        return size;
    }

    /**
     * Downloads queued or running.
     */
    public int unFinishSize() {
        return mRequests.size();
    }

    /**
     * Posts each callback to the main thread; a null listener drops them.
     */
    private static class MainThreadListener implements DownloadListener {
        private final DownloadListener mListener;

        MainThreadListener(DownloadListener listener) {
            mListener = listener;
        }

        private void post(Runnable callback) {
            if (mListener != null) {
                PosterHandler.getInstance().post(callback);
            }
        }

        @Override
        public void onStart(final int what, final boolean isResume, final long rangeSize, final Headers headers,
                            final long allCount) {
            post(new Runnable() {
                @Override
                public void run() {
                    mListener.onStart(what, isResume, rangeSize, headers, allCount);
                }
            });
        }

        @Override
        public void onProgress(final int what, final int progress, final long fileCount) {
            post(new Runnable() {
                @Override
                public void run() {
                    mListener.onProgress(what, progress, fileCount);
                }
            });
        }

        @Override
        public void onFinish(final int what, final String filePath) {
            post(new Runnable() {
                @Override
                public void run() {
                    mListener.onFinish(what, filePath);
                }
            });
        }

        @Override
        public void onDownloadError(final int what, final Exception exception) {
            post(new Runnable() {
                @Override
                public void run() {
                    mListener.onDownloadError(what, exception);
                }
            });
        }

        @Override
        public void onCancel(final int what) {
            post(new Runnable() {
                @Override
                public void run() {
                    mListener.onCancel(what);
                }
            });
        }
    }
}
