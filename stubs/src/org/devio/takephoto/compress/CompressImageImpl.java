// Stand-in for TakePhoto 4.x (org.devio.takephoto), which no registry serves: scales each picture down to
// maxPixel on its long side and lowers the JPEG quality until it fits maxSize, on a worker thread; the
// listener is called on the main thread.
package org.devio.takephoto.compress;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import org.devio.takephoto.model.TImage;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class CompressImageImpl implements CompressImage {
    private final CompressConfig config;
    private final ArrayList<TImage> images;
    private final CompressListener listener;

    private CompressImageImpl(CompressConfig config, ArrayList<TImage> images, CompressListener listener) {
        this.config = config;
        this.images = images;
        this.listener = listener;
    }

    /**
     * The context argument is never read.
     */
    public static CompressImage of(Context context, CompressConfig config, ArrayList<TImage> images, CompressListener listener) {
        return new CompressImageImpl(config, images, listener);
    }

    @Override
    public void compress() {
        if (images == null || images.isEmpty()) {
            listener.onCompressFailed(images, "images is null");
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                String error = null;
                try {
                    for (TImage image : images) {
                        image.setCompressPath(compress(image.getOriginalPath()));
                    }
                } catch (IOException | RuntimeException e) {
                    error = e.toString();
                }
                final String msg = error;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (msg == null) {
                            listener.onCompressSuccess(images);
                        } else {
                            listener.onCompressFailed(images, msg);
                        }
                    }
                });
            }
        }).start();
    }

    private String compress(String path) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        decode(path, options);
        int longSide = Math.max(options.outWidth, options.outHeight);
        options.inJustDecodeBounds = false;
        options.inSampleSize = 1;
        while (config.enablePixelCompress && longSide / options.inSampleSize > config.maxPixel) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = decode(path, options);
        if (bitmap == null) {
            throw new IOException("无法读取图片: " + path);
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        int quality = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bytes);
        while (config.enableQualityCompress && bytes.size() > config.maxSize && quality > 5) {
            bytes.reset();
            quality -= 5;
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bytes);
        }
        bitmap.recycle();
        File source = new File(path);
        String name = source.getName().replaceFirst("\\.[^.]*$", "");
        File target = new File(source.getParentFile(), "compress_" + name + ".jpg");
        try (OutputStream out = new FileOutputStream(target)) {
            bytes.writeTo(out);
        }
        return target.getPath();
    }

    private static Bitmap decode(String path, BitmapFactory.Options options) throws IOException {
        try (InputStream in = new FileInputStream(path)) {
            return BitmapFactory.decodeStream(in, null, options);
        }
    }
}
