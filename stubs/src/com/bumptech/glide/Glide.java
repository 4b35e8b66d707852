// Stand-in for Glide 4.8 (com.bumptech.glide), which the registry does not serve: a small working image
// loader (memory cache, disk cache of downloads, BitmapFactory decoding on a small thread pool).
package com.bumptech.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.util.LruCache;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPoolAdapter;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Glide {
    private static volatile Glide glide;

    final Context context;
    final File diskCacheDir;
    final ExecutorService executor = Executors.newFixedThreadPool(4);
    final Handler mainHandler = new Handler(Looper.getMainLooper());
    final LruCache<Object, Bitmap> memoryCache = new LruCache<Object, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
        @Override
        protected int sizeOf(Object key, Bitmap value) {
            return value.getByteCount();
        }
    };
    private final BitmapPool bitmapPool = new BitmapPoolAdapter();

    private Glide(Context context) {
        this.context = context;
        this.diskCacheDir = new File(context.getCacheDir(), "image_manager_disk_cache");
    }

    public static Glide get(Context context) {
        if (glide == null) {
            synchronized (Glide.class) {
                if (glide == null) {
                    glide = new Glide(context.getApplicationContext());
                }
            }
        }
        return glide;
    }

    public static RequestManager with(Context context) {
        return new RequestManager(get(context), context);
    }

    public static RequestManager with(Fragment fragment) {
        if (fragment.getActivity() == null) {
            throw new NullPointerException("You cannot start a load on a fragment before it is attached");
        }
        return with(fragment.getActivity());
    }

    public BitmapPool getBitmapPool() {
        return bitmapPool;
    }

    public void clearMemory() {
        memoryCache.evictAll();
    }

    public void clearDiskCache() {
        File[] files = diskCacheDir.listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }
}
