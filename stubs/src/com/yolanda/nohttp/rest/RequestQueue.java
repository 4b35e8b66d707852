// Stand-in for NoHttp (com.yolanda.nohttp), which no registry serves: runs requests on a small thread pool and
// posts the listener's callbacks to the main thread; a cancelled request gets no more callbacks.
package com.yolanda.nohttp.rest;

import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.PosterHandler;
import com.yolanda.nohttp.URLConnectionNetworkExecutor;
import com.yolanda.nohttp.error.ParseError;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Unlike NoHttp's queue, this one has no start() or stop(): the pool runs from construction, and
 * this class never shuts its threads down.
 */
public class RequestQueue {
    private final ExecutorService mExecutor;
    private final List<Request<?>> mRequests = new CopyOnWriteArrayList<>();

    public RequestQueue(int threadPoolSize) {
        mExecutor = Executors.newFixedThreadPool(threadPoolSize);
    }

    public <T> void add(final int what, final Request<T> request, final OnResponseListener<T> listener) {
        mRequests.add(request);
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                if (!request.isCanceled()) {
                    post(request, new Runnable() {
                        @Override
                        public void run() {
                            listener.onStart(what);
                        }
                    });
                    final Response<T> response = execute(request);
                    post(request, new Runnable() {
                        @Override
                        public void run() {
                            if (response.getException() == null) {
                                listener.onSucceed(what, response);
                            } else {
                                listener.onFailed(what, response);
                            }
                            listener.onFinish(what);
                        }
                    });
                }
                mRequests.remove(request);
            }
        });
    }

    private static void post(final Request<?> request, final Runnable callback) {
        PosterHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                if (!request.isCanceled()) {
                    callback.run();
                }
            }
        });
    }

    /**
     * The body is read whatever the HTTP status; a body that does not parse is a ParseError.
     */
    private static <T> Response<T> execute(Request<T> request) {
        String body;
        try {
            HttpURLConnection connection = NoHttp.getConfig().getNetworkExecutor().execute(request);
            InputStream in = connection.getResponseCode() >= 400 ? connection.getErrorStream() : connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            if (in != null) {
                URLConnectionNetworkExecutor.copy(in, out);
                in.close();
            }
            connection.disconnect();
            body = out.toString("UTF-8");
        } catch (IOException e) {
            return new Response<>(null, URLConnectionNetworkExecutor.toError(e));
        } catch (Exception e) {
            return new Response<>(null, e);
        }
        try {
            return new Response<>(request.parse(body), null);
        } catch (Exception e) {
            return new Response<>(null, new ParseError(e.getMessage()));
        }
    }

    public void cancelBySign(Object sign) {
        for (Request<?> request : mRequests) {
            if (sign != null && sign == request.getCancelSign()) {
                request.cancel();
            }
        }
    }

    public void cancelAll() {
        for (Request<?> request : mRequests) {
            request.cancel();
        }
    }
}
