/*
 * Runs one-time app set-up off the main thread. start() sends an intent with the INIT action, and
 * onHandleIntent, on the IntentService worker thread, runs each initializer in turn. It configures
 * analytics, the gallery picker, the QR library, the crash handler and the logger.
 */
package com.zalsaro.service;

import android.app.Application;
import android.app.IntentService;
import android.content.Intent;
import android.text.TextUtils;

import com.zalsaro.util.CrashHandler;
import com.orhanobut.logger.LogLevel;
import com.orhanobut.logger.Logger;
import com.valrilin.gallery.CoreConfig;
import com.valrilin.gallery.FunctionConfig;
import com.valrilin.gallery.GalleryFinal;
import com.valrilin.gallery.GlideImageLoader;
import com.valrilin.gallery.ThemeConfig;
import com.umeng.analytics.MobclickAgent;
import com.uuzuche.lib_zxing.activity.ZXingLibrary;

public class InitializeService extends IntentService {

    public InitializeService() {
        super("InitializeService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();
            // Intents with any other action, or none, are ignored, so only start() triggers
            // set-up.
            if (TextUtils.equals(action, "service.action.INIT")) {
                initComponents();
            }
        }
    }

    private void initComponents() {
        initAnalytics();
        initGallery();
        initZxing();
        initCrashHandler();
        initLogger();
        initReserved();
    }

    public static void start(Application application) {
        Intent intent = new Intent(application, InitializeService.class);
        intent.setAction("service.action.INIT");
        application.startService(intent);
    }

    private void initReserved() {

    }

    private void initLogger() {
        // Tags every log line with "ZALSARO", logs at every level and prints three stack-trace
        // method lines per entry.
        Logger.init("ZALSARO")
                .logLevel(LogLevel.FULL)
                .methodCount(3);
    }

    private void initCrashHandler() {
        // The previous default handler is passed into CrashHandler before it is replaced, so the
        // new handler receives it.
        CrashHandler crashHandler = new CrashHandler(Thread.getDefaultUncaughtExceptionHandler());
        Thread.setDefaultUncaughtExceptionHandler(crashHandler);
    }

    private void initZxing() {
        ZXingLibrary.initDisplayOpinion(getApplicationContext());
    }

    private void initAnalytics() {
        // Sets the normal scenario type, turns automatic activity duration tracking off, turns
        // encrypted sending on and turns debug mode on.
        MobclickAgent.setScenarioType(getApplicationContext(),
                MobclickAgent.EScenarioType.E_UM_NORMAL);
        MobclickAgent.openActivityDurationTrack(false);
        MobclickAgent.enableEncrypt(true);
        MobclickAgent.setDebugMode(true);
    }

    private void initGallery() {
        ThemeConfig theme = new ThemeConfig.Builder()
                .build();
        // Enables crop, camera, edit and rotate; crops are free-form rather than square, and
        // rotation and cropping keep the source image.
        FunctionConfig functionConfig = new FunctionConfig.Builder()
                .setEnableCrop(true)
                .setEnableCamera(true)
                .setEnableEdit(true)
                .setCropSquare(false)
                .setRotateReplaceSource(false)
                .setCropReplaceSource(false)
                .setEnableRotate(true)
                .build();
        GlideImageLoader imageLoader = new GlideImageLoader();
        // Combines the Glide loader, the default theme and the feature set, with animation turned
        // off.
        CoreConfig coreConfig = new CoreConfig.Builder(getApplicationContext(), imageLoader, theme)
                .setAnimation(false)
                .setFunctionConfig(functionConfig)
                .build();
        GalleryFinal.init(coreConfig);
    }
}
