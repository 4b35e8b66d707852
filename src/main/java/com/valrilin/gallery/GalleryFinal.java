package com.valrilin.gallery;

import android.content.Intent;

import com.valrilin.gallery.model.PhotoInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Entry of the gallery: a(CoreConfig) sets it up once; a(requestCode, callback) picks one photo,
 * a(requestCode, maxSize, callback) up to maxSize, b(requestCode, callback) takes one with the
 * camera. The photos come back through the callback with the same request code.
 */
public class GalleryFinal {

    private static CoreConfig coreConfig;
    private static int requestCode;
    private static OnHanlderResultCallback callback;

    public static void a(CoreConfig config) {
        coreConfig = config;
    }

    public static void a(int requestCode, OnHanlderResultCallback callback) {
        open(requestCode, 1, false, callback);
    }

    public static void a(int requestCode, int maxSize, OnHanlderResultCallback callback) {
        open(requestCode, maxSize, false, callback);
    }

    public static void b(int requestCode, OnHanlderResultCallback callback) {
        open(requestCode, 1, true, callback);
    }

    private static void open(int code, int maxSize, boolean takePhoto, OnHanlderResultCallback resultCallback) {
        if (coreConfig == null) {
            if (resultCallback != null) {
                resultCallback.onHanlderFailure(code, "图库未初始化");
            }
            return;
        }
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

    /**
     * Callers implement the two short names; the gallery screens call the long ones.
     */
    public interface OnHanlderResultCallback {
        void a(int requestCode, List<PhotoInfo> resultList);

        void a(int requestCode, String errorMsg);

        default void onHanlderSuccess(int requestCode, ArrayList<PhotoInfo> resultList) {
            a(requestCode, (List<PhotoInfo>) resultList);
        }

        default void onHanlderFailure(int requestCode, String errorMsg) {
            a(requestCode, errorMsg);
        }
    }
}
