/*
 * Sets up the process when the app starts: the HTTP client, the local database, analytics, push,
 * the storage directory, and screen and device details. It then exposes these, along with user,
 * preference and download state, through static accessors. Nearly all state lives in static fields
 * filled during onCreate, so static helpers that reach appContext (getPrefs, registerPush,
 * setStoragePrimary, the service binders) assume onCreate has already assigned it. The signed-in
 * user is cached in currentUser; updateUserInfo and clearUserInfo write preferences, reload that
 * cache, re-register push and broadcast a change. Downloads go through two bound services: a
 * general one fed task bundles and a word-book one fed a URL.
 */
package com.zalsaro;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.support.multidex.MultiDexApplication;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.WindowManager;

import com.facebook.stetho.Stetho;
import com.zalsaro.database.HS_dict_word;
import com.zalsaro.entity.User;
import com.zalsaro.event.AllDownLoadEvent;
import com.zalsaro.event.LoginEvent;
import com.zalsaro.network.JsonObject;
import com.zalsaro.service.DownLoadWordService;
import com.zalsaro.service.DownloadService;
import com.zalsaro.service.InitializeService;
import com.zalsaro.util.Const;
import com.zalsaro.util.MyLog;
import com.zalsaro.util.PrefHelper;
import com.zalsaro.util.SplashWrapper;
import com.zalsaro.util.SystemUtils;
import com.zalsaro.util.Utils;
import com.zalsaro.videoplay.VideoInfoManager;
import com.mcxiaoke.packer.helper.PackerNg;
import com.squareup.leakcanary.LeakCanary;
import com.tencent.android.tpush.XGBasicPushNotificationBuilder;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;
import com.umeng.analytics.AnalyticsConfig;
import com.umeng.analytics.MobclickAgent;
import com.yolanda.nohttp.Logger;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.URLConnectionNetworkExecutor;
import com.yolanda.nohttp.cache.DBCacheStore;
import com.yolanda.nohttp.cookie.DBCookieStore;
import com.yolanda.nohttp.download.DownloadRequest;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.litepal.LitePal;
import org.litepal.crud.DataSupport;

public class HSApplication extends MultiDexApplication {
    /**
     * Changed only by incrementOpenCount and never persisted, so it restarts from zero in each new
     * process.
     */
    protected static int openCount;

    /**
     * Assigned as the last step of onCreate, so getInstance returns null until startup has
     * finished.
     */
    private static Application application;
    private SplashWrapper splashWrapper;
    public static String debugValue;
    public static String deviceId;
    public static boolean debugEnabled;

    private static Context appContext;
    /**
     * Defaults to 1 so that dpToPx and pxToDp return their input unchanged until onCreate reads
     * the real display density.
     */
    private static float density = 1;
    private static User currentUser;
    private static SharedPreferences prefs;
    private static SharedPreferences.Editor prefsEditor;
    /**
     * Null until the first bindDownloadService connection arrives; getDownloadBinder and
     * getDownloadManager both return it.
     */
    private static DownloadService.DownloadBinder downloadBinder;
    private static Intent downloadIntent;
    private static Map<String, DownloadRequest> downloadRequests;
    private static String channel;
    private static String scheme;
    private static String versionName = "";
    /**
     * Only a default; onCreate overwrites it from the "secure_http" preference, which itself
     * defaults to true and so gives "https".
     */
    private static String httpProtocol = "http";
    private static boolean allDownloaded = false;
    private static long timestamp;
    private static String apiPath;
    private static String apiUrl;
    private static int screenWidth;
    private static int screenHeight;
    private static String storageDir;
    private static String cpuAbi;
    private static String networkOperator;
    private static String serialNumber;
    private static String dialAvailable;

    //下载单词本
    private static String downloadUrl;
    /**
     * Non-null between a word-service connection and stopDownloadTask; while it is set,
     * startWordDownload reuses it instead of binding again.
     */
    private static DownLoadWordService.DownloadBinder wordDownloadBinder = null;
    /**
     * One connection object is shared by every word-service bind, so unbindWordService can release
     * it. On connect it starts whatever URL downloadUrl holds at that moment, so the latest
     * startWordDownload call made before the connection wins.
     */
    private static ServiceConnection wordServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            wordDownloadBinder = (DownLoadWordService.DownloadBinder) service;
            wordDownloadBinder.startDownload(downloadUrl);
        }
    };

    /**
     * Goes through the shared word connection, so it only makes sense after startWordDownload has
     * bound that connection.
     */
    public static void unbindWordService() {
        appContext.unbindService(wordServiceConnection);
    }

    private void initEmpty() {
        return;

    }

    private void initVideoManager() {
        VideoInfoManager.getInstance().init(this);
    }

    private void initLeakCanary() {
        if (!LeakCanary.isInAnalyzerProcess(this)) {
            LeakCanary.install(this);
        }
    }

    /**
     * The channel falls back to "oppo" when no market is packed into the APK; the analytics app
     * key is read by the analytics library from the app's own configuration.
     */
    private void initAnalytics() {
        String channel = PackerNg.getMarket(this, "oppo");
        MobclickAgent.UMAnalyticsConfig mobConfig = new MobclickAgent.UMAnalyticsConfig(this, AnalyticsConfig.getAppkey(this),
                channel, MobclickAgent.EScenarioType.E_UM_NORMAL, true);
        MobclickAgent.startWithConfigure(mobConfig);
    }

    /**
     * Primary storage is used when the saved preference says so (default true) or there is exactly
     * one volume. Otherwise the secondary volume is used when more than one exists, and primary
     * again when none are found. Example: preference false with 2 volumes gives secondary;
     * preference false with 0 volumes gives primary.
     */
    private void initStorage() {
        boolean isPrimary = PrefHelper.getBoolean2("is_primary_storage", true);
        SparseArray<String> volumes = Utils.getStorageVolumes();
        if (isPrimary || volumes.size() == 1) {
            setStoragePrimary(true);
        } else {
            if (volumes.size() > 1) {
                setStoragePrimary(false);
            } else {
                setStoragePrimary(true);
            }
        }

        // The returned array is ignored; on API 19+ the call asks the system to create the
        // app-specific directories on each external volume.
        if (Build.VERSION.SDK_INT >= 19) {
            getExternalFilesDirs(null);
        }
    }

    /**
     * Both timeouts are 60 seconds, responses are cached in a database store, cookie storage is
     * disabled, and requests run over URLConnection.
     */
    private void initNoHttp() {
        // 1.在Application里面设置
        NoHttp.initialize(this.getApplicationContext(), new NoHttp.Config()
                .setConnectTimeout(60000) // 设置全局连接超时时间，单位毫秒
                .setReadTimeout(60000)      // 设置全局服务器响应超时时间，单位毫秒
                .setCacheStore(new DBCacheStore(this).setEnable(true))
                .setCookieStore(new DBCookieStore(this).setEnable(false))
                .setNetworkExecutor(new URLConnectionNetworkExecutor()));

        // 2.NoHttp的调试配置，一般用在程序开发调试阶段
        Logger.setDebug(false);   // 关闭NoHttp调试模式。
    }

    /**
     * Reads appContext, so it must run after onCreate has assigned it. On API 21+ every supported
     * ABI is joined with a trailing comma each, e.g. "arm64-v8a,armeabi-v7a,"; older releases
     * report the single CPU_ABI value.
     */
    private void initDeviceInfo() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            String[] supportedAbis = Build.SUPPORTED_ABIS;
            StringBuilder stringBuilder = new StringBuilder();
            for (String s : supportedAbis) {
                stringBuilder.append(s).append(",");
            }
            cpuAbi = stringBuilder.toString();
        } else {
            cpuAbi = Build.CPU_ABI;
        }

        serialNumber = Build.SERIAL;

        TelephonyManager telephonyManager = (TelephonyManager) appContext.getSystemService(Context.TELEPHONY_SERVICE);
        networkOperator = telephonyManager.getNetworkOperatorName().toLowerCase();

        // "1" when no app can handle a dial intent
        Intent intent = new Intent();
        intent.setData(Uri.parse("tel:123456"));
        intent.setAction(Intent.ACTION_DIAL);
        if (intent.resolveActivity(appContext.getPackageManager()) == null) {
            dialAvailable = "1";
        } else {
            dialAvailable = "0";
        }
    }

    private void loadDebugSetting() {
        debugValue = getPrefs().getString("debug", "");
    }

    /**
     * Installs the notification builder under id 999, then registers push under the current user's
     * id, or under "*" when the id is empty. Because it is re-run after every login change, the
     * push registration follows whoever is signed in.
     */
    private static void registerPush() {
        XGPushConfig.enableDebug(appContext, false);
        XGBasicPushNotificationBuilder builder = new XGBasicPushNotificationBuilder();
        builder.setIcon(R.drawable.logo_icon);
        builder.setFlags(8);
        XGPushManager.setPushNotificationBuilder(appContext, 999, builder);
        String userId = getCurrentUser().getUserId();
        if (TextUtils.isEmpty(userId)) {
            XGPushManager.registerPush(appContext, "*");
        } else {
            XGPushManager.registerPush(appContext, userId);
        }

    }

    /**
     * Unlike getCurrentUser, this always replaces the cached user, so changes just written to
     * preferences become visible.
     */
    private static void reloadUser() {
        currentUser = User.getUserFromCache(getPrefs());
    }

    /**
     * The cast truncates; with a density of 2.75, 10 dp gives 27.5 and returns 27.
     */
    public static int dpToPx(int dp) {
        return (int) (dp * density);
    }

    public static String getDialAvailable() {
        return dialAvailable;
    }

    public static void setTimestamp(long timestamp) {
        HSApplication.timestamp = timestamp;
    }

    /**
     * Until the service is connected, each call builds its own connection, so every bind carries
     * its own extras into addTask; afterwards the task goes to the bound binder. The intent is
     * created once and reused.
     */
    public static void bindDownloadService(Bundle extras) {
        if (downloadBinder != null) {
            downloadBinder.addTask(extras);
            return;
        }
        ServiceConnection connection = new ServiceConnection() {
            @Override
            public void onServiceDisconnected(ComponentName name) {
                MyLog.i("new", "onServiceDisconnected");
            }

            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                downloadBinder = (DownloadService.DownloadBinder) service;
                MyLog.i("mBinder", "onServiceConnected ");
                downloadBinder.addTask(extras);
            }
        };
        if (downloadIntent == null) {
            downloadIntent = new Intent(appContext, DownloadService.class);
        }
        appContext.bindService(downloadIntent, connection, BIND_AUTO_CREATE);
    }

    /**
     * When the incoming user_id differs from the stored last_user_id and a previous id existed,
     * the switch is marked (is_swipe_user = 1) and word_table_is_delete is reset to 0. A first
     * login, where the last id is empty, only records the new id.
     */
    public static void updateUserInfo(JsonObject jsonObject) {
        String lastUserId = PrefHelper.getString3("last_user_id");
        if (!TextUtils.equals(lastUserId, jsonObject.get("user_id"))) {
            if (!TextUtils.isEmpty(lastUserId)) {
                PrefHelper.putInt("is_swipe_user", 1);
                PrefHelper.putInt("word_table_is_delete", 0);
            }
            PrefHelper.putString("last_user_id", jsonObject.get("user_id"));
        }
        // Reloading, push re-registration and the broadcast happen only when saving reports
        // success; on failure the cached user stays as it was.
        if (currentUser.saveUserInfo(jsonObject, getPrefsEditor())) {
            reloadUser();
            registerPush();
            getAppContext().sendBroadcast(new Intent("com.zalsaro.user_info_change"));
        }
    }

    /**
     * The URL is stored before binding so that the shared connection's callback can read it once
     * the service connects. The URL is also passed in the intent as the "down_url" extra.
     */
    public static void startWordDownload(String downloadUrl) {
        HSApplication.downloadUrl = downloadUrl;
        if (wordDownloadBinder != null) {
            wordDownloadBinder.startDownload(downloadUrl);
            return;
        }
        Intent intent = new Intent(appContext, DownLoadWordService.class);
        intent.putExtra("down_url", downloadUrl);
        appContext.bindService(intent, wordServiceConnection, BIND_AUTO_CREATE);
    }

    /**
     * Primary gives volume 0 + "/" + package name, e.g. "/storage/emulated/0/com.zalsaro".
     * Secondary gives volume 1 + "/Android/data/<package>/files". The choice is saved so the next
     * initStorage honours it.
     */
    public static void setStoragePrimary(boolean isPrimary) {
        StringBuilder sb = new StringBuilder();
        if (isPrimary) {
            storageDir = sb.append(Utils.getStorageVolumes().get(0)).append("/").append(appContext.getPackageName()).toString();
        } else {
            storageDir = sb.append(Utils.getStorageVolumes().get(1)).append("/Android/data/").append(appContext.getPackageName()).append("/files").toString();
        }
        PrefHelper.putBoolean("is_primary_storage", isPrimary);
    }

    /**
     * Also truncates: 27 px at density 2.75 is 9.8 and returns 9.
     */
    public static int pxToDp(int px) {
        return (int) (px / density);
    }

    public static String getNetworkOperator() {
        return networkOperator;
    }

    /**
     * Posts the event on every call, even when the value does not change.
     */
    public static void setAllDownloaded(boolean allDownloaded) {
        HSApplication.allDownloaded = allDownloaded;
        EventBus.getDefault().post(new AllDownLoadEvent(allDownloaded));
    }

    public static String getSerialNumber() {
        return serialNumber;
    }

    public static void setApiHost(boolean isDev) {
        apiPath = "://" + System.getProperty("api.host", "api.learnapp.example") + "/v4/";
        apiUrl = httpProtocol + apiPath;
        // Picture and file paths sent by the server hang under the same host.
        Const.ROOT_URL = apiUrl.substring(0, apiUrl.length() - "/v4/".length());
        Const.IMAGE_BASE_URL = Const.ROOT_URL + "/dict/images";
    }

    public static String getCpuAbi() {
        return cpuAbi;
    }

    /**
     * Returns "" while storage is unset, so getDataPath then yields the relative "data/";
     * otherwise the path ends with a separator.
     */
    public static String getStorageDir() {
        return storageDir == null ? "" : storageDir + File.separator;
    }

    public static long getTimestamp() {
        return timestamp;
    }

    /**
     * The lazy path reads through User.getUserFromCache, while onCreate loads the user through
     * User.getUserFromSP.
     */
    public static User getCurrentUser() {
        if (currentUser == null) {
            currentUser = User.getUserFromCache(getPrefs());
        }
        return currentUser;
    }

    /**
     * Runs only when clearing succeeds. It then reloads the user, posts LoginEvent(2),
     * re-registers push (which falls back to "*" if the reloaded user's id is empty) and
     * broadcasts the change.
     */
    public static void clearUserInfo() {
        if (User.clearUserInfo(getPrefsEditor())) {
            reloadUser();
            EventBus.getDefault().post(new LoginEvent(2));
            registerPush();
            getAppContext().sendBroadcast(new Intent("com.zalsaro.user_info_change"));
        }
    }

    /**
     * Created on first use from the default preferences of appContext, then reused.
     */
    public static SharedPreferences getPrefs() {
        if (prefs == null) {
            prefs = PreferenceManager.getDefaultSharedPreferences(getAppContext());
        }
        return prefs;
    }

    /**
     * One Editor instance is created lazily and handed to every caller, including the save and
     * clear calls on User.
     */
    public static SharedPreferences.Editor getPrefsEditor() {
        if (prefsEditor == null) {
            prefsEditor = getPrefs().edit();
        }
        return prefsEditor;
    }

    /**
     * Only a non-empty result is cached, so an empty channel is looked up again on the next call.
     */
    public static String getChannel() {
        if (!TextUtils.isEmpty(channel)) {
            return channel;
        }
        channel = PackerNg.getMarket(getAppContext(), "oppo");
        return channel;
    }

    /**
     * 获取manifest meta-data中配置的scheme
     */
    public static String getScheme() {
        // The scheme is cached as the "SCHEME" meta-data value plus "://". When there is no
        // meta-data or the lookup throws, the current value is returned unchanged and the lookup
        // is retried on the next call.
        if (TextUtils.isEmpty(scheme)) {
            PackageManager packageManager = getAppContext().getPackageManager();
            if (packageManager != null) {
                try {
                    ApplicationInfo applicationInfo = packageManager.getApplicationInfo(getAppContext().getPackageName(), PackageManager.GET_META_DATA);

                    if (applicationInfo == null || applicationInfo.metaData == null) {
                        return scheme;
                    } else {
                        scheme = applicationInfo.metaData.getString("SCHEME") + "://";
                    }
                } catch (Exception ignored) {
                }
            }

        }
        return scheme;
    }

    public static void incrementOpenCount() {
        openCount++;
    }

    public static int getOpenCount() {
        return openCount;
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static String getVersionName() {
        return versionName;
    }

    /**
     * Logged in means the cached user's id is non-empty; this can trigger the lazy user load.
     */
    public static boolean isLoggedIn() {
        return !TextUtils.isEmpty(getCurrentUser().getUserId());
    }

    public static DownloadService.DownloadBinder getDownloadBinder() {
        return downloadBinder;
    }

    /**
     * Created on first call; every caller shares the same map, keyed by string.
     */
    public static Map<String, DownloadRequest> getDownloadRequests() {
        if (downloadRequests == null) {
            downloadRequests = new HashMap<>();
        }
        return downloadRequests;
    }

    public static boolean isAllDownloaded() {
        return allDownloaded;
    }

    /**
     * The result is cached in the public deviceId field, so a value assigned there directly is
     * returned without hashing.
     */
    public static String getHashedDeviceId() {
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = Utils.md5Prefix(SystemUtils.getUniqueId(getAppContext()), 16);
        }
        return deviceId;
    }

    /**
     * Order matters here. The steps up to InitializeService use this or getApplicationContext
     * directly, because appContext is only assigned just after them. initStorage,
     * loadUserFromPrefs and registerPush need appContext and preferences, and httpProtocol is set
     * before setApiHost builds the URL from it.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        initLeakCanary();
        Stetho.initializeWithDefaults(this);
        initAnalytics();
        initNoHttp();
        initEmpty();
        LitePal.initialize(getApplicationContext());

        // The count result is discarded; the query makes the database open during startup rather
        // than on first real use.
        DataSupport.limit(1).count(HS_dict_word.class);

        InitializeService.start(this);
        appContext = getApplicationContext();
        initStorage();
        loadUserFromPrefs();
        loadDebugSetting();
        density = appContext.getResources().getDisplayMetrics().density;
        try {
            // If the package lookup fails, versionName keeps its "" default.
            versionName = getPackageManager().getPackageInfo(getPackageName(), 1).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        httpProtocol = PrefHelper.getBoolean2("secure_http", true) ? "https" : "http";
        setApiHost(PrefHelper.getBoolean2("key_api_host_is_dev", true));
        registerPush();
        // Width and height come from the default display's metrics at startup and are not
        // refreshed later, for example on rotation.
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        initDeviceInfo();
        initVideoManager();
        splashWrapper = new SplashWrapper(this);

        application = this;
    }

    /**
     * Loads the user's core details from SharedPreferences
     */
    public void loadUserFromPrefs() {
        currentUser = User.getUserFromSP(getPrefs());
        registerPush();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    public void onTerminate() {
        // The wrapper exists only once onCreate has run; the null check covers termination before
        // that.
        if (splashWrapper != null) {
            splashWrapper.release(this);
        }
        super.onTerminate();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
    }

    /**
     * Read from preferences on every call, with a default of false.
     */
    public static boolean isOnlyWifiImage() {
        return PrefHelper.getBoolean2("key_only_wifi_image", false);
    }

    public static String getApiUrl() {
        return apiUrl;
    }

    public static int getScreenWidth() {
        return screenWidth;
    }

    public static int getScreenHeight() {
        return screenHeight;
    }

    public static Application getInstance() {
        return application;
    }

    /**
     * Built on getStorageDir, so before storage is chosen it yields "data/".
     */
    public static String getDataPath() {
        return getStorageDir() + "data" + File.separator;
    }

    /**
     * Returns the same binder as getDownloadBinder, null until the download service first
     * connects.
     */
    public static DownloadService.DownloadBinder getDownloadManager() {
        return downloadBinder;
    }

    /**
     * Cancels the word download and unbinds, so the next startWordDownload binds a new service.
     */
    public static void stopDownloadTask() {
        // Clearing the binder and unbinding means the next startWordDownload goes through a fresh
        // bind, and the URL it stores is started on connect.
        if (wordDownloadBinder != null) {
            wordDownloadBinder.cancel();
            wordDownloadBinder = null;
            unbindWordService();
        }
    }
}
