// Stand-in for NoHttp (com.yolanda.nohttp), which no registry serves: entry point that creates the requests and
// queues the app uses; the work is done over HttpURLConnection (URLConnectionNetworkExecutor).
package com.yolanda.nohttp;

import android.content.Context;

import com.yolanda.nohttp.cache.DBCacheStore;
import com.yolanda.nohttp.cookie.DBCookieStore;
import com.yolanda.nohttp.download.DownloadQueue;
import com.yolanda.nohttp.download.DownloadRequest;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.RequestQueue;

import org.json.JSONObject;

public class NoHttp {
    private static Config sConfig = new Config();
    private static DownloadQueue sDownloadQueue;

    /**
     * The Context is ignored in this stub; NoHttp's initialize keeps it as the application context
     * that NoHttp.getContext() later returns.
     */
    public static void initialize(Context context, Config config) {
        sConfig = config;
    }

    public static Config getConfig() {
        return sConfig;
    }

    public static RequestQueue newRequestQueue(int threadPoolSize) {
        return new RequestQueue(threadPoolSize);
    }

    public static DownloadQueue newDownloadQueue() {
        return newDownloadQueue(3);
    }

    public static DownloadQueue newDownloadQueue(int threadPoolSize) {
        return new DownloadQueue(threadPoolSize);
    }

    /**
     * The download queue shared by the whole app.
     */
    public static synchronized DownloadQueue getDownloadQueueInstance() {
        if (sDownloadQueue == null) {
            sDownloadQueue = newDownloadQueue();
        }
        return sDownloadQueue;
    }

    public static Request<JSONObject> createJsonObjectRequest(String url, RequestMethod method) {
        return new Request<JSONObject>(url, method) {
            @Override
            protected JSONObject parse(String body) throws Exception {
                return new JSONObject(body);
            }
        };
    }

    public static DownloadRequest createDownloadRequest(String url, String fileFolder, String fileName,
                                                        boolean isRange, boolean isDeleteOld) {
        return createDownloadRequest(url, RequestMethod.GET, fileFolder, fileName, isRange, isDeleteOld);
    }

    public static DownloadRequest createDownloadRequest(String url, RequestMethod method, String fileFolder,
                                                        String fileName, boolean isRange, boolean isDeleteOld) {
        return new DownloadRequest(url, method, fileFolder, fileName, isRange, isDeleteOld);
    }

    /**
     * Timeouts in ms. The cache and cookie stores are only kept: see DBCacheStore and DBCookieStore.
     */
    public static class Config {
        int mConnectTimeout = 10000;
        int mReadTimeout = 10000;
        URLConnectionNetworkExecutor mNetworkExecutor = new URLConnectionNetworkExecutor();

        public Config setConnectTimeout(int timeout) {
            mConnectTimeout = timeout;
            return this;
        }

        public Config setReadTimeout(int timeout) {
            mReadTimeout = timeout;
            return this;
        }

        /**
         * The cache store is dropped in this stub; NoHttp's Config keeps it for requests to cache
         * through.
         */
        public Config setCacheStore(DBCacheStore cacheStore) {
            return this;
        }

        /**
         * The cookie store is dropped here as well; NoHttp's Config keeps it for the cookies of
         * its connections.
         */
        public Config setCookieStore(DBCookieStore cookieStore) {
            return this;
        }

        public Config setNetworkExecutor(URLConnectionNetworkExecutor executor) {
            mNetworkExecutor = executor;
            return this;
        }

        public URLConnectionNetworkExecutor getNetworkExecutor() {
            return mNetworkExecutor;
        }
    }
}
