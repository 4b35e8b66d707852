/*
 * Static helpers that wrap Glide: they load images into ImageView objects, download files into
 * Glide's disk cache and hand back bitmaps through callbacks. The Context-free loadImage overloads
 * take the context from the ImageView and chain down to loadImageWithPlaceholderAndError. That
 * method, like loadImageCustomized, loads only when Wi-Fi is connected or the app's Wi-Fi-only
 * setting is off, and otherwise shows a fixed "no image" resource. The customize callbacks get the
 * RequestBuilder after the wrapper's options are applied and before into() starts the request. The
 * class keeps no state of its own; all caching lives inside Glide.
 */
package com.zalsaro.common.wrapper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.zalsaro.HSApplication;
import com.zalsaro.R;
import com.zalsaro.util.Utils;

import java.io.File;

/**
 * 图片加载库的封装
 */
public class AppImageLoader {
    /**
     * Glide expects clearMemory on the main thread, unlike clearDiskCache below.
     */
    public static void clearMemoryCache(Context context) {
        Glide.get(context).clearMemory();
    }

    public static void clearDiskCache(Context context) {
        // Glide clears its disk cache only off the main thread.
        final Glide glide = Glide.get(context);
        // The thread runs on its own and reports nothing back, so callers cannot tell when the
        // disk cache is actually empty.
        new Thread(new Runnable() {
            @Override
            public void run() {
                glide.clearDiskCache();
            }
        }).start();
    }

    /**
     * 下载文件到本地
     */
    public static void downloadFile(Context context, String url, SimpleTarget<File> simpleTarget) {
        // On a null context or an empty or null url the method returns silently, so the target
        // never gets any callback.
        if (context == null || TextUtils.isEmpty(url)) return;
        // downloadOnly fetches the source into Glide's disk cache and hands the cached File to the
        // target.
        Glide.with(context).load(url).downloadOnly(simpleTarget);
    }

    /*
     * 加载本地文件
     */
    public static void loadFile(Context context, ImageView imageView, File file) {
        // Only the context is checked; a null file or view is passed straight on to Glide.
        if (context == null) return;
        Glide.with(context).load(file).into(imageView);
    }

    /*
     * 加载本地文件
     */
    public static void loadFileWithPlaceholder(Context context, ImageView imageView, File file, int placeholdId) {
        if (context == null)
            return;
        RequestOptions options = new RequestOptions().placeholder(placeholdId);
        Glide.with(context).load(file).apply(options).into(imageView);
    }

    /**
     * 自定义加载本地文件
     */
    public static void loadFileCustomized(Context context, ImageView imageView, File file, int placeholdId, OnCustomImageBitmap onCustomImageBitmap) {
        if (context == null) return;
        RequestOptions options = new RequestOptions().placeholder(placeholdId);
        // asBitmap makes the request decode to a Bitmap, which is why this path takes
        // OnCustomImageBitmap rather than OnCustomImage.
        RequestBuilder<Bitmap> requestBuilder = Glide.with(context).asBitmap().load(file).apply(options);
        if (onCustomImageBitmap != null) {
            // customize returns nothing, so only changes made on this same builder object reach
            // into() below.
            onCustomImageBitmap.customize(requestBuilder);
        }
        requestBuilder.into(imageView);
    }

    /**
     * 图片加载库的封装
     */
    public static void loadImage(Context context, ImageView imageView, Object obj) {
        // default_image ends up as both the placeholder and the error image through the chain
        // below.
        loadImageWithPlaceholder(context, imageView, obj, R.drawable.default_image);
    }

    /**
     * 加载缓存图片的封装
     */
    public static void loadImageWithPlaceholder(Context context, ImageView imageView, Object obj, int placeholdId) {
        loadImageWithPlaceholderAndError(context, imageView, obj, placeholdId, placeholdId);
    }

    /**
     * 加载缓存图片的封装
     */
    public static void loadImageWithPlaceholderAndError(Context context, ImageView imageView, Object obj, int placeholdId, int errorId) {
        // If any argument is null, nothing is requested and the view keeps whatever it showed
        // before.
        if (obj == null || imageView == null || context == null) {
            return;
        }
        // Example: with Wi-Fi off and isOnlyWifiImage true, both operands are false, so the else
        // branch runs; with Wi-Fi off and the setting false, the image loads over mobile data.
        if (Utils.isWifiConnected() || !HSApplication.isOnlyWifiImage()) {
            // dontAnimate turns off Glide's transition, so the image replaces the placeholder at
            // once.
            RequestOptions options = new RequestOptions().dontAnimate().placeholder(placeholdId).error(errorId);
            // Any non-null obj is accepted; it is turned into a string with toString and passed
            // through Utils.resolveUrl before loading.
            Glide.with(context).load(Utils.resolveUrl(obj.toString())).apply(options).into(imageView);
        } else {
            // No Glide request is started here, so the placeholder and error ids are not used.
            imageView.setImageResource(R.drawable.no_image_mode);
        }
    }

    /**
     * Uses the same network gate as loadImageWithPlaceholderAndError, but presets no placeholder
     * or error image; the caller can add them in customize.
     */
    public static void loadImageCustomized(Context context, ImageView imageView, Object obj,
                                           OnCustomImage onCustomImage) {
        if (obj == null || imageView == null || context == null) {
            return;
        }
        if (Utils.isWifiConnected() || !HSApplication.isOnlyWifiImage()) {
            RequestOptions options = new RequestOptions().dontAnimate();
            RequestBuilder<Drawable> requestBuilder = Glide.with(context).load(Utils.resolveUrl(obj.toString())).apply(options);
            if (onCustomImage != null) {
                onCustomImage.customize(requestBuilder);
            }
            requestBuilder.into(imageView);
        } else {
            imageView.setImageResource(R.drawable.no_image_mode);
        }
    }

    /**
     * 加载图片，返回回调
     */
    public static void loadBitmap(Context context, String url,
                                  int placeholdId, final OnGetBitmap onGetBitmap) {
        if (context == null || TextUtils.isEmpty(url) || onGetBitmap == null)
            return;
        Glide.with(context).asBitmap()
            .load(url).into(new SimpleTarget<Bitmap>() {

            @Override
            public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                // On success only onBitmapLoaded is called.
                onGetBitmap.onBitmapLoaded(bitmap);
            }

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                super.onLoadFailed(errorDrawable);
                // A failure is reported through onDrawableLoaded with the drawable Glide passes to
                // onLoadFailed, never through onBitmapLoaded.
                onGetBitmap.onDrawableLoaded(errorDrawable);
            }
        });
    }

    public static void loadUrlOrGif(Context context, String url, ImageView imageView) {
        if (context == null)
            return;
        // The check is case-sensitive: "a.gif" is downloaded, but "a.GIF" goes to loadImage.
        if (url.endsWith(".gif")) {//如果是gif，先下载到本地，再设置到ImageView中
            AppImageLoader.downloadFile(context, url, new SimpleTarget<File>() {

                @Override
                public void onResourceReady(File resource, Transition<? super File> transition) {
                    // The GIF is decoded from the cached file by the ImageView itself, not by
                    // Glide.
                    imageView.setImageURI(Uri.fromFile(resource));
                }
            });
        } else {
            // A non-GIF url goes through the network gate and the default placeholder.
            AppImageLoader.loadImage(context, imageView, url);
        }
    }

    /**
     * 加载缓存图片的封装
     */
    public static void loadImageForFragment(Fragment fragment, ImageView imageView, Object obj) {
        if (fragment == null)
            return;
        // Glide.with(fragment) ties the request to the fragment's lifecycle; this path skips the
        // network gate and resolveUrl and passes obj to Glide unchanged.
        Glide.with(fragment).load(obj).into(imageView);
    }

    /**
     * 加载缓存图片的封装
     */
    public static void loadImage(ImageView imageView, Object obj) {
        // imageView must be non-null here, because getContext is called before any null check.
        loadImage(imageView.getContext(), imageView, obj);
    }

    /**
     * 加载缓存图片的封装
     */
    public static void loadImageWithPlaceholder(ImageView imageView, Object obj, int placeholdId) {
        loadImageWithPlaceholder(imageView.getContext(), imageView, obj, placeholdId);
    }

    /**
     * 加载缓存图片的封装
     */
    public static void loadImageWithPlaceholderAndError(ImageView imageView, Object obj, int placeholdId, int errorId) {
        loadImageWithPlaceholderAndError(imageView.getContext(), imageView, obj, placeholdId, errorId);
    }

    /**
     * 加载Image的回调
     */
    public interface OnGetBitmap {
        /**
         * Called by loadBitmap with the decoded bitmap when loading succeeds.
         */
        boolean onBitmapLoaded(Bitmap resource);

        /**
         * Called by loadBitmap when loading fails.
         */
        boolean onDrawableLoaded(Drawable drawable);
    }

    /**
     * 自定义加载图片
     */
    public interface OnCustomImage {
        /**
         * Receives the builder from loadImageCustomized with dontAnimate already applied.
         */
        void customize(RequestBuilder<Drawable> requestBuilder);
    }

    /**
     * 自定义加载图片
     */
    public interface OnCustomImageBitmap {
        /**
         * Receives the bitmap builder from loadFileCustomized with the placeholder already
         * applied.
         */
        void customize(RequestBuilder<Bitmap> requestBuilder);
    }
}
