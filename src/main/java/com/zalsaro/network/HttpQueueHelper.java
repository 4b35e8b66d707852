/*
 * Holds one NoHttp request queue and one download queue, each with three worker threads, in static
 * fields shared by every instance, and exposes enqueue and cancel operations on them. Each
 * getInstance call builds a new helper whose constructor lazily creates the queue or queues it
 * needs. The no-argument form creates both, flag 0 only the request queue and flag 1 only the
 * download queue. Each request added goes out over a TLS context that trusts the certificate
 * bundled in the app assets.
 */
package com.zalsaro.network;

import android.content.res.AssetManager;
import android.os.Build;

import com.zalsaro.HSApplication;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.download.DownloadListener;
import com.yolanda.nohttp.download.DownloadQueue;
import com.yolanda.nohttp.download.DownloadRequest;
import com.yolanda.nohttp.rest.OnResponseListener;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.RequestQueue;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * 网络请求帮助类.
 */
public class HttpQueueHelper{
    /**
     * Created at most once through the null checks in the init methods, then reused by all
     * instances.
     */
    private static RequestQueue requestQueue = null;
    private static DownloadQueue downloadQueue = null;

    private HttpQueueHelper() {
        requestQueue = initRequestQueue();
        downloadQueue = initDownloadQueue();
    }

    private HttpQueueHelper(int flag){
        if (flag==0){
            requestQueue = initRequestQueue();
        }else if(flag==1){
            downloadQueue = initDownloadQueue();
        }
    }

    /**
     * Each call returns a fresh helper, but the queues it touches are the shared static ones, so
     * cancel calls affect requests added through any instance.
     */
    public static synchronized HttpQueueHelper getInstance(){
        return new HttpQueueHelper();
    }

    public static synchronized HttpQueueHelper getInstance(int flag) {
        return new HttpQueueHelper(flag);
    }

    public static SSLContext createSslContext() throws IOException, KeyManagementException, KeyStoreException,
            NoSuchAlgorithmException, UnrecoverableKeyException, CertificateException {

        // Builds a TLS context from one X.509 certificate read from the app assets; that
        // certificate is the only entry in an empty in-memory PKCS12 store, so the trust managers
        // accept servers whose certificates chain to it.
        SSLContext sslContext = SSLContext.getInstance("TLS");

        AssetManager mgr= HSApplication.getAppContext().getAssets();

        InputStream cerInputStream=mgr.open("app.zalsaro.com.cer");

        Certificate cer;
        try {
            CertificateFactory cerFactory = CertificateFactory.getInstance("X.509");

            cer = cerFactory.generateCertificate(cerInputStream);
        } finally {
            // Closed in finally so a certificate that fails to parse does not leave the asset
            // stream open.
            cerInputStream.close();
        }


        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        // Loading with null creates an empty store rather than reading one.
        keyStore.load(null, null);
        keyStore.setCertificateEntry("trust", cer);


        KeyManagerFactory keyManager = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManager.init(keyStore, null);

        TrustManagerFactory trustManager = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trustManager.init(keyStore);


        // A new context is built on each call, and add calls this for every request.
        sslContext.init(keyManager.getKeyManagers(), trustManager.getTrustManagers(), new SecureRandom());

        return sslContext;
    }

    /**
     * 初始化请求队列。
     *
     * @return 返回请求队列。
     */
    private synchronized RequestQueue initRequestQueue() {
        // The method lock is per helper and getInstance makes a new helper each time, so the inner
        // lock on the class object is what keeps two threads from both creating a queue.
        if (requestQueue == null) {
            synchronized (RequestQueue.class) {
                if (requestQueue == null) {
                    // 创建请求对象
                    requestQueue = NoHttp.newRequestQueue(3);
                }
            }
        }
        return requestQueue;
    }

    /**
     * 初始化下载队列。
     *
     * @return 返回下载队列。
     */
    private synchronized DownloadQueue initDownloadQueue() {
        if (downloadQueue == null) {
            synchronized (DownloadQueue.class) {
                if (downloadQueue == null) {
                    // 创建下载对象
                    downloadQueue = NoHttp.newDownloadQueue(3);

                }
            }
        }
        if(Build.VERSION.SDK_INT >= 19)
            HSApplication.getAppContext().getExternalFilesDirs(null);


        return downloadQueue;
    }

    /**
     * 添加到请求队列.
     * <br/>这个方法不会直接请求，而是添加到请求队列中来进行请求。
     *
     * @param what     what用来标志请求，当多个请求使用同一个Listener时，在回调方法中会返回这个what。
     * @param request  请求对象。
     * @param listener 结果回调对象。
     */
    public <T> void add(int what, Request<T> request, OnResponseListener listener) {
        try {
            // If building the TLS context throws, the request is never added and only the stack
            // trace is printed, so its listener receives no callback.
            SSLContext sslContext = createSslContext();
            if (sslContext!=null){
                request.setSSLSocketFactory(sslContext.getSocketFactory());
                // requestQueue must already exist; getInstance(0) or getInstance() creates it.
                requestQueue.add(what, request, listener);
            }
        } catch (Throwable e) {
            e.printStackTrace();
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
    public <T> void addDownload(int what, String fileName, DownloadRequest request, DownloadListener listener) {
        downloadQueue.add(what, request, listener);
        // The request is also recorded by file name in the application-wide map that
        // cancelDownload searches.
        HSApplication.getDownloadRequests().put(fileName, request);
        HSApplication.setAllDownloaded(true);
    }

    /**
     * 取消一个请求。
     *
     * @param sign 这个sign就是请求时设置的cancelSign。restRequest.setCancelSign(this);
     */
    public void cancelBySign(Object sign) {
        if (requestQueue != null)
            requestQueue.cancelBySign(sign);
    }

    /**
     * 取消一个下载
     *
     * @param sign 这个sign就是下载时设置的cancelSign。restRequest.setCancelSign(this);
     */
    public void cancelDownload(Object sign) {
        if (downloadQueue != null)
            downloadQueue.cancelBySign(sign);
        // The lookup appends .hs to the sign, so a download added with file name lesson.hs is
        // cancelled by passing the sign lesson.
        if (HSApplication.getDownloadRequests().containsKey(sign + ".hs")) {
            ((DownloadRequest) HSApplication.getDownloadRequests().get(sign + ".hs")).cancel();
            HSApplication.getDownloadRequests().remove(sign + ".hs");
        }
    }

    /**
     * 取消所有请求和下载。
     */
    public void cancelAll() {
        // Cancels both queues; cancelAllDownloads leaves requests running.
        if (requestQueue != null)
            requestQueue.cancelAll();
        if (downloadQueue != null)
            downloadQueue.cancelAll();
    }

    /**
     * 取消所有下载。
     */
    public void cancelAllDownloads() {
        if (downloadQueue != null)
            downloadQueue.cancelAll();
    }

}
