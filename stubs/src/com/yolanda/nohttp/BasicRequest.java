// Stand-in for NoHttp (com.yolanda.nohttp), which no registry serves: what JSON requests and download requests
// share: URL, method, form parameters, files, headers, timeouts, cancel sign and state.
package com.yolanda.nohttp;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.net.ssl.SSLSocketFactory;

public abstract class BasicRequest {
    final String mUrl;
    final RequestMethod mMethod;
    final Map<String, String> mParams = new LinkedHashMap<>();
    final Map<String, FileBinary> mFiles = new LinkedHashMap<>();
    final Map<String, String> mHeaders = new LinkedHashMap<>();
    int mReadTimeout;
    SSLSocketFactory mSSLSocketFactory;
    private Object mCancelSign;
    private volatile boolean mCanceled;

    protected BasicRequest(String url, RequestMethod method) {
        mUrl = url;
        mMethod = method;
    }

    public void add(Map<String, String> params) {
        mParams.putAll(params);
    }

    /**
     * With a file the body is sent as multipart/form-data.
     */
    public void add(String key, FileBinary binary) {
        mFiles.put(key, binary);
    }

    public void setHeader(String key, String value) {
        mHeaders.put(key, value);
    }

    public void setReadTimeout(int readTimeout) {
        mReadTimeout = readTimeout;
    }

    public void setSSLSocketFactory(SSLSocketFactory factory) {
        mSSLSocketFactory = factory;
    }

    /**
     * The queues' cancelBySign(sign) cancels the requests whose sign is that same object (==).
     */
    public void setCancelSign(Object sign) {
        mCancelSign = sign;
    }

    public Object getCancelSign() {
        return mCancelSign;
    }

    public void cancel() {
        mCanceled = true;
    }

    public boolean isCanceled() {
        return mCanceled;
    }

    /**
     * Lets a cancelled request be queued again.
     */
    protected void resetCancel() {
        mCanceled = false;
    }
}
