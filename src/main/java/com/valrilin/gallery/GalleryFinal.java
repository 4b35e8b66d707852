/*
 * Static entry point that keeps one pending request. open() checks the setup and the size limit,
 * stores the request code and callback in static fields, then starts PhotoSelectActivity with the
 * limit and the camera-only flag. The getters expose the config, code and callback to the rest of
 * the gallery, so init must come before any open.
 */
package com.valrilin.gallery;

import android.content.Intent;

import com.valrilin.gallery.model.PhotoInfo;

import java.util.List;

/**
 * Entry of the gallery: init(CoreConfig) sets it up once; openGallerySingle(requestCode, callback)
 * picks one photo, openGalleryMuti(requestCode, maxSize, callback) up to maxSize,
 * openCamera(requestCode, callback) takes one with the camera. The photos come back through the
 * callback with the same request code.
 */
public class GalleryFinal {

    /**
     * Shared by every screen. A second open call overwrites the code and callback of the first.
     */
    private static CoreConfig coreConfig;
    private static int requestCode;
    private static OnHanlderResultCallback callback;

    public static void init(CoreConfig config) {
        coreConfig = config;
    }

    public static void openGallerySingle(int requestCode, OnHanlderResultCallback callback) {
        open(requestCode, 1, false, callback);
    }

    public static void openGalleryMuti(int requestCode, int maxSize, OnHanlderResultCallback callback) {
        open(requestCode, maxSize, false, callback);
    }

    public static void openCamera(int requestCode, OnHanlderResultCallback callback) {
        open(requestCode, 1, true, callback);
    }

    private static void open(int code, int maxSize, boolean takePhoto, OnHanlderResultCallback resultCallback) {
        if (coreConfig == null) {
            if (resultCallback != null) {
                // A failure goes through the callback with the caller's code, and only when a
                // callback was given. Nothing is stored or started.
                resultCallback.onHanlderFailure(code, "图库未初始化");
            }
            return;
        }
        // Rejects a zero or negative limit, for example a caller asking openGalleryMuti for 0
        // remaining slots.
        if (maxSize <= 0) {
            if (resultCallback != null) {
                resultCallback.onHanlderFailure(code, "已达到可选图片的上限");
            }
            return;
        }
        requestCode = code;
        callback = resultCallback;
        Intent intent = new Intent(coreConfig.getContext(), PhotoSelectActivity.class);
        intent.putExtra(PhotoSelectActivity.EXTRA_MAX_SIZE, maxSize);
        intent.putExtra(PhotoSelectActivity.EXTRA_TAKE_PHOTO, takePhoto);
        // Needed because the config's context may not be an Activity, and starting an activity
        // from any other context requires a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (!coreConfig.isAnimation()) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        }
        coreConfig.getContext().startActivity(intent);
    }

    public static CoreConfig getCoreConfig() {
        return coreConfig;
    }

    public static OnHanlderResultCallback getCallback() {
        return callback;
    }

    public static int getRequestCode() {
        return requestCode;
    }

    public interface OnHanlderResultCallback {
        void onHanlderSuccess(int requestCode, List<PhotoInfo> resultList);

        void onHanlderFailure(int requestCode, String errorMsg);
    }
}
