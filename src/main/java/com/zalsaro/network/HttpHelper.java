/*
 * Sends JSON POST requests, multipart file uploads and file downloads through the shared queues of
 * HttpQueueHelper, and turns each JSON response into calls on an HttpListener or UploadListener.
 * request and uploadFile store the UrlHelper, the cache key, the listener and the file path in
 * fields, then enqueue with this object as the NoHttp response listener, so onSucceed, onFailed
 * and onFinish read whatever the latest call stored. Each callback first checks that the context
 * is still usable. A server state of 0 is cached and delivered, any other state goes through
 * handleState, and failures fall back to cached data or an error toast.
 */
package com.zalsaro.network;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.zalsaro.HSApplication;
import com.zalsaro.R;
import com.zalsaro.activity.general.ErrorDialogActivity;
import com.zalsaro.activity.general.LoginActivity;
import com.zalsaro.activity.general.UpgradeActivity;
import com.zalsaro.common.ActivityStack;
import com.zalsaro.common.LocalJsonCache;
import com.zalsaro.util.MyLog;
import com.zalsaro.util.PrefHelper;
import com.zalsaro.util.Utils;
import com.zalsaro.widget.CustomToast;
import com.yolanda.nohttp.FileBinary;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.download.DownloadListener;
import com.yolanda.nohttp.download.DownloadRequest;
import com.yolanda.nohttp.error.NetworkError;
import com.yolanda.nohttp.error.NotFoundCacheError;
import com.yolanda.nohttp.error.ParseError;
import com.yolanda.nohttp.error.TimeoutError;
import com.yolanda.nohttp.error.URLError;
import com.yolanda.nohttp.error.UnKnownHostError;
import com.yolanda.nohttp.rest.OnResponseListener;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.Response;

import java.io.File;
import java.lang.ref.WeakReference;
import java.net.ProtocolException;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class HttpHelper implements OnResponseListener<JSONObject> {
    /**
     * Read timeout, applied by request only when greater than zero; 0 leaves the library default,
     * and uploads never apply it.
     */
    private int timeout;
    /**
     * Identifies the request to the queue and the callbacks; 11 routes a successful response to
     * the upload listener, and 10 or 1001 also reset the application timestamp when the server
     * returns state 5.
     */
    private int what;
    /**
     * Used to start the login, upgrade and error screens and as the liveness gate in every
     * callback; when it is null, onSucceed, onFailed and onFinish deliver nothing.
     */
    private Context context;
    private HttpListener listener;
    /**
     * Set only by the UploadListener variant of uploadFile and handed back to both upload
     * callbacks.
     */
    private String filePath;
    private WeakReference<HttpListener> listenerRef;
    private WeakReference<UploadListener> uploadListenerRef;
    /**
     * Replaced by each request or uploadFile call; handleState and onFailed use it to look up a
     * cached copy, and onFailed also uses it to build the parse-error report.
     */
    private UrlHelper urlHelper;
    /**
     * Cache key from UrlHelper.getFinalUrl, under which onSucceed stores a state-0 response; both
     * uploadFile variants set it to null.
     */
    private String url;
    private UploadListener uploadListener;

    public HttpHelper(int what, Context context) {
        this.what = what;
        this.context = context;
    }

    /**
     * Uses what 0, which matches none of the special codes checked in onSucceed or handleState.
     */
    public HttpHelper(Context context){
        this(0, context);
    }

    public HttpListener getListener() {
        return listener;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    /**
     * 添加到请求队列.
     * <br/>这个方法不会直接请求，而是添加到请求队列中来进行请求。
     *
     * @param what     what用来标志请求，当多个请求使用同一个Listener时，在回调方法中会返回这个what。
     * @param request  请求对象。
     * @param listener 结果回调对象。
     */
    public void sendRequest(int what, Request request, OnResponseListener listener) {
        // getInstance(0) makes sure the shared request queue exists before adding, and add
        // attaches the TLS socket factory built from the bundled certificate.
        HttpQueueHelper.getInstance(0).add(what, request, listener);
    }

    /**
     * 处理后台返回的非0状态.
     */
    protected void handleState(int what, Response<JSONObject> response) {
        // processed becomes true only when a non-empty cached copy exists for urlHelper; the
        // listener then decides the final value, and true skips the state switch entirely. For
        // example, a cached object with two keys passes isCache true, but the default onFail still
        // returns false, so the switch runs.
        boolean processed = false;
        JsonObject json = new JsonObject(response.get());
        if (getListener() != null) {
            // 先看本地是否有缓存
            LocalJsonCache.CacheData data = null;
            JSONObject jsonObject = null;
            if(urlHelper != null){
                data = LocalJsonCache.get(urlHelper);
                if(data!=null){
                    jsonObject = data.getJson();

                    if(jsonObject != null){
                        processed = jsonObject.length()>0;

                    }
                }
            }
            processed = getListener().onResultWithCache(json, what, processed);
        }
        if(!processed){
            int state = json.getInt("state");
            String msg = json.get("msg");
            switch (state) {
                case 1:
                    CustomToast.show(msg);
                    break;
                case 2:
                    // Cancels every queued request and download before sending the user to login;
                    // the user info is cleared afterwards even when the context is not an Activity
                    // and no login screen opens.
                    HttpQueueHelper.getInstance().cancelAll();
                    CustomToast.show(msg);
                    if(context != null) {
                        Intent intent = new Intent(getContext(), LoginActivity.class);
                        if(getContext() instanceof Activity)
                            ((Activity) getContext()).startActivity(intent);
                    }
                    HSApplication.clearUserInfo();
                    break;
                case 3:
                    if (getListener() != null) {
                        // 使用本地缓存的数据
                        LocalJsonCache.CacheData data = null;
                        // jsonObject stays null when urlHelper or the cache entry is missing, and
                        // is wrapped and passed to onResult as it is.
                        JSONObject jsonObject = null;
                        if(urlHelper != null){
                            data = LocalJsonCache.get(urlHelper);
                            if(data != null){
                                jsonObject = data.getJson();

                                if(jsonObject != null){
                                    if(jsonObject.length()>0){

                                    }
                                }
                            }
                        }
                        getListener().onResult(new JsonObject(jsonObject), what);
                    }
                    break;
                case 4:
                    CustomToast.show(msg);
                    if(context != null) {
                        Intent intent = new Intent(getContext(), UpgradeActivity.class);
                        if(getContext() instanceof Activity)
                            ((Activity) getContext()).startActivityForResult(intent, 101);
                    }
                    break;
                case 5:
                    if(context != null) {
                        if (what == 10 || what == 1001) {
                            // 重置时间戳
                            HSApplication.setTimestamp(0);
                        }
                        // The error screen receives the whole response as the json extra; a
                        // non-Activity context needs FLAG_ACTIVITY_NEW_TASK to start an Activity
                        // at all.
                        Intent intent = new Intent(getContext(), ErrorDialogActivity.class);
                        intent.putExtra("json", json.toString());
                        if(!(getContext() instanceof Activity))
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getContext().startActivity(intent);
                        /* 加入activity栈 */
                        if(getContext() instanceof Activity) {
                            ActivityStack.push((Activity) getContext());
                        }
                    }
                    break;
                case 8:
                case 9:
                case 100:
                    break;
                case 102:
                    // Unlike state 0, state 102 reaches onResult without being cached.
                    if (getListener() != null)
                        getListener().onResult(json, what);
                    break;
            }
        }
    }

    /**
     * 添加到下载队列.
     * <br/>这个方法不会直接下载，而是添加到下载队列中来进行下载。
     *
     * @param what     what用来标志下载，当多个下载使用同一个Listener时，在回调方法中会返回这个what。
     * @param fileName 文件名称
     * @param request  下载请求对象。
     * @param listener 下载监听。
     */
    public void sendDownloadRequest(int what, String fileName, DownloadRequest request, DownloadListener
            listener) {
        HttpQueueHelper.getInstance(1).addDownload(what, fileName, request, listener);
    }

    /**
     * 发起请求.
     * <br/>请求结果会返回到HttpListener中
     *
     * @param urlHelper {@link UrlHelper}
     * @param listener  结果监听对象。
     */
    public void request(UrlHelper urlHelper, HttpListener listener) {
        // Each call overwrites the stored urlHelper, cache key and listener, so callbacks still
        // pending from an earlier request on this instance will see the later values.
        this.urlHelper = urlHelper;
        url = urlHelper.getFinalUrl();
        listenerRef = new WeakReference<>(listener);
        this.listener = listener;
        // Both the target and the body come from urlHelper: the absolute URL and getCommonParams,
        // which adds device and user fields to the caller's parameters.
        Request<JSONObject> request = NoHttp.createJsonObjectRequest(urlHelper.getAbsoluteUrl(), RequestMethod.POST);
        request.add(urlHelper.getCommonParams());
        if(getContext() != null) {
            request.setCancelSign(getContext());
        }
        if (timeout > 0)
            request.setReadTimeout(timeout);
        request.setCancelSign(urlHelper.getAbsoluteUrl());
        sendRequest(what, request, this);
    }

    public void uploadFile(UrlHelper urlHelper, String filePath, HttpListener listener) {
        this.urlHelper = urlHelper;
        // Clearing url means the LocalJsonCache.put in onSucceed receives null rather than the key
        // of a previous request made with this instance.
        url = null;
        this.listener = listener;
        listenerRef = new WeakReference<>(listener);
        Request<JSONObject> request = NoHttp.createJsonObjectRequest(urlHelper.getAbsoluteUrl(), RequestMethod.POST);
        request.add(urlHelper.getCommonParams());
        // The file travels as a multipart part named file, next to the common parameters.
        request.add("file", new FileBinary(new File(filePath)));
        if(getContext() != null) {
            request.setCancelSign(getContext());
        }
        sendRequest(what, request, this);
    }

    /**
     * This variant is delivered through onSucceed only when what is 11, and it does not update the
     * listener.
     */
    public void uploadFile(UrlHelper urlHelper, String filePath, UploadListener uploadListener) {
        // Because listener is left as it was, an HttpListener set by an earlier call on this
        // instance still receives onResultWithCache on failure and onFinished; the
        // UploadListener's onUploadFailed result then overrides the processed flag.
        this.urlHelper = urlHelper;
        url = null;
        this.uploadListener = uploadListener;
        uploadListenerRef = new WeakReference<>(uploadListener);
        // Kept so onUploadSuccess and onUploadFailed can report which file the result belongs to.
        this.filePath = filePath;
        Request<JSONObject> request = NoHttp.createJsonObjectRequest(urlHelper.getAbsoluteUrl(), RequestMethod.POST);
        request.add(urlHelper.getCommonParams());
        request.add("file", new FileBinary(new File(filePath)));
        if(getContext() != null) {
            request.setCancelSign(getContext());
        }
        sendRequest(what, request, this);
    }

    /**
     * 发起下载请求.
     * <br/>请求结果会返回到DownloadListener中
     *
     * @param urlHelper {@link UrlHelper}
     * @param fileName  文件名称
     */
    public void download(UrlHelper urlHelper, String fileName, DownloadListener downloadListener) {
        // Downloads skip the JSON pipeline and the TLS setup in HttpQueueHelper.add. The file goes
        // to Utils.getTempDir() under fileName, progress and result go straight to
        // downloadListener, and nothing here reads the fields set by request.
        DownloadRequest request = NoHttp.createDownloadRequest(urlHelper.getAbsoluteUrl(), Utils.getTempDir(),
                fileName, true, false);
        // The referer is the relative path from getUrl, not the absolute URL used for the
        // download.
        request.setHeader("referer", urlHelper.getUrl());
        // what针对多线程中区分不同的下载。
        sendDownloadRequest(what, fileName, request, downloadListener);
    }

    public Context getContext() {
        return context;
    }

    @Override
    public void onFailed(int what, Response<JSONObject> response) {
        // Acts only when the context is set and is either not an Activity or an Activity that is
        // neither finishing nor destroyed; isDestroyed exists only from API 17, so older systems
        // check finishing alone.
        if (context != null) {
            if (!(context instanceof Activity)
                    || !((Activity) context).isFinishing() && (Build.VERSION.SDK_INT < 17 || !((Activity) context)
                    .isDestroyed())) {
                // processed is first set from a non-empty cache entry and the listener's
                // onResultWithCache, then replaced by onUploadFailed when an upload listener is
                // still reachable; true suppresses every error toast below.
                boolean processed = false;
                if (getListener() != null) {
                    // 在请求失败时，也处理一下缓存
                    LocalJsonCache.CacheData data = null;
                    JSONObject jsonObject = null;
                    if(urlHelper != null){
                        data = LocalJsonCache.get(urlHelper);
                        if(data != null){
                            jsonObject = data.getJson();

                            if(jsonObject != null){
                                processed = jsonObject.length()>0;
                            }
                        }
                    }
                    JsonObject json = new JsonObject(response.get());
                    processed = getListener().onResultWithCache(json, what, processed);
                }
                if ( uploadListenerRef != null && uploadListenerRef.get() != null) {
                    processed = uploadListenerRef.get().onUploadFailed(what, this.filePath);
                }
                if (!processed) {
                    Exception exception = response.getException();
                    exception.getMessage();
                    // Each NoHttp error type maps to one string resource toast; only ParseError
                    // also reports the failing call to the server.
                    if (exception instanceof NetworkError)  {// 网络不好
                        CustomToast.showResource(HSApplication.getAppContext(), R.string.error_please_check_network);
                    } else if (exception instanceof TimeoutError) {// 请求超时
                        CustomToast.showResource(HSApplication.getAppContext(), R.string.error_timeout);
                    } else if (exception instanceof UnKnownHostError) {// 找不到服务器
                        CustomToast.showResource(HSApplication.getAppContext(), R.string.error_not_found_server);
                    } else if (exception instanceof URLError) {// URL是错的
                        CustomToast.showResource(HSApplication.getAppContext(), R.string.error_url_error);
                    } else if (exception instanceof NotFoundCacheError) {
                        CustomToast.showResource(HSApplication.getAppContext(), R.string.error_not_found_cache);
                    } else if (exception instanceof ProtocolException) {
                        CustomToast.showResource(HSApplication.getAppContext(), R.string.error_system_unsupport_method);
                    } else if (exception instanceof ParseError) {
                        CustomToast.showResource(HSApplication.getAppContext(), R.string.error_parse_data_error);
                        // 客户端发送的参数报告给后台，让后台解决问题
                        String strUrl = urlHelper.getAbsoluteUrl();
                        // uh serves both as the report request and as the reference URL: if the
                        // failing call already targets system/report, the method returns before
                        // building a report.
                        UrlHelper uh = new UrlHelper("system/report");

                        // 报告接口本身出错时不再上报
                        if(strUrl.equalsIgnoreCase(uh.getAbsoluteUrl())){
                            return;
                        }

                        Map<String, String> map = urlHelper.getCommonParams();
                        Iterator<String> it = map.keySet().iterator();
                        // Builds a JSON-like string of all common parameters: for a=1 and b=2 the
                        // loop gives {"a":"1","b":"2", and removing the last comma before
                        // appending the brace yields {"a":"1","b":"2"}. The common map always has
                        // entries, so a comma is present.
                        StringBuilder sb = new StringBuilder("{");
                        while (it.hasNext()) {
                            String key = it.next();
                            sb.append("\"").append(key).append("\":\"").append(map.get(key)).append("\",");
                        }
                        sb.deleteCharAt(sb.lastIndexOf(","));
                        sb.append("}");
                        uh.putParam("url", strUrl);
                        uh.putParam("param", sb.toString());
                        // The report also carries the string stored under jsonStr in preferences.
                        uh.putParam("html", PrefHelper.getString3("jsonStr"));
                        // The report goes through its own helper, so this instance keeps its
                        // urlHelper, cache key and listener.
                        new HttpHelper(this.what, getContext()).request(uh, null);
                        // 参数中含有token，只记录参数名
                        MyLog.d("HttpHelper", "map:\n" + map.keySet().toString());
                    } else {
                        CustomToast.showResource(HSApplication.getAppContext(), R.string.error_unknow);
                    }
                }
            }
        }
    }

    @Override
    public void onFinish(int what) {
        if (context != null) {
            // Same liveness check as onFailed; the boolean returned by onFinished is ignored here.
            if (!(context instanceof Activity) || !((Activity) context).isFinishing() && (Build.VERSION
                    .SDK_INT < 17 || !((Activity) context).isDestroyed())) {
                if (getListener() != null) {
                    getListener().onFinished(what);
                }
            }
        }
    }

    @Override
    public void onStart(int what) {

    }

    @Override
    public void onSucceed(int what, Response<JSONObject> response) {

        JsonObject json = new JsonObject(response.get());

        // The full response is logged before the liveness check, so it is logged even when nothing
        // is delivered.
        MyLog.d("http", json.toString());


        if (context != null) {
            if (!(context instanceof Activity) || !((Activity) context).isFinishing() && (Build.VERSION
                    .SDK_INT < 17 || !((Activity) context).isDestroyed())) {
                int state = json.getInt("state"); // 获取后台返回状态
                if (state != 0) {
                    // 对其它状态进行特殊处理。
                    handleState(what, response);
                } else {
                    // cache_sec is capped at 86400 seconds, so 172800 becomes 86400 while 300
                    // stays 300. Every state-0 response, uploads included, is stored under url in
                    // the form produced by Utils.encodeReversed before any listener runs.
                    int cacheTime = json.getInt("cache_sec");
                    // 缓存时间最长一天
                    cacheTime = cacheTime > 86400 ? 86400 :
                            cacheTime;
                    LocalJsonCache.put(url, Utils.encodeReversed(response.get()
                            .toString()), cacheTime);
                    // what 11 sends the server's file_name and the stored filePath to
                    // uploadListener; any other what goes to the HttpListener, if one is set, even
                    // for uploads.
                    if (what == 11) {
                        // 上传的特殊处理。
                        if(uploadListener != null) {
                            String fileUrl = json.get("file_name");
                            uploadListener.onUploadSuccess(fileUrl, what, this.filePath);
                        }
                    } else {
                        if (getListener() != null) {
                            getListener().onResult(json, what);
                        }
                    }
                }
            }
        }
    }

    /**
     * onResult and onSuccess call each other by default, so an implementation must override at
     * least one of them or the call recurses until the stack overflows; onFinished is the only
     * method without a default.
     */
    public interface HttpListener {
        /**
         * onSuccess is another name for onResult, and onResultWithCache defaults to onFail:
         * implementors override one name of each pair.
         */
        default void onResult(JsonObject json, int what) {
            onSuccess(json, what);
        }

        default void onSuccess(JsonObject json, int what) {
            onResult(json, what);
        }

        /**
         * Called from onFinish when the context is still usable; this class does not use the
         * returned value.
         */
        boolean onFinished(int what);

        /**
         * Called in handleState and onFailed, with isCache telling whether a non-empty cached copy
         * exists; returning true stops the state switch or the error toasts. The default hands off
         * to onFail, which returns false.
         */
        default boolean onResultWithCache(JsonObject json, int what, boolean isCache) {
            return onFail(json, what, isCache);
        }

        default boolean onFail(JsonObject json, int what, boolean isCache) {
            return false;
        }
    }

    /**
     * Receives results of the UploadListener variant of uploadFile: success only when what is 11,
     * and failure through the weak reference in onFailed, where a true return suppresses the error
     * toast.
     */
    public interface UploadListener {
        void onUploadSuccess(String url, int what, String filePath);

        boolean onUploadFailed(int what, String filePath);
    }
}
