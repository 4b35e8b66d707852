// Stand-in for Glide 4.8 (com.bumptech.glide), which the registry does not serve: one load, fetched and
// decoded on Glide's thread pool (http(s) through the disk cache) and delivered on the main thread.
package com.bumptech.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.ImageViewTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.target.ViewTarget;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

public class RequestBuilder<TranscodeType> {
    private final Glide glide;
    private final Context context;
    private final Class<TranscodeType> transcodeClass;
    private final RequestOptions requestOptions = new RequestOptions();
    private Object model;
    private RequestListener<TranscodeType> requestListener;

    RequestBuilder(Glide glide, Context context, Class<TranscodeType> transcodeClass) {
        this.glide = glide;
        this.context = context;
        this.transcodeClass = transcodeClass;
    }

    public RequestBuilder<TranscodeType> apply(RequestOptions options) {
        requestOptions.apply(options);
        return this;
    }

    public RequestBuilder<TranscodeType> listener(RequestListener<TranscodeType> listener) {
        this.requestListener = listener;
        return this;
    }

    public RequestBuilder<TranscodeType> load(Object model) {
        this.model = model;
        return this;
    }

    public RequestBuilder<TranscodeType> load(String string) {
        return load((Object) string);
    }

    public RequestBuilder<TranscodeType> load(File file) {
        return load((Object) file);
    }

    @Deprecated
    public <Y extends Target<File>> Y downloadOnly(Y target) {
        return new RequestBuilder<>(glide, context, File.class).apply(requestOptions).load(model).into(target);
    }

    public ViewTarget<ImageView, TranscodeType> into(ImageView view) {
        return into(new ImageViewTarget<TranscodeType>(view));
    }

    public <Y extends Target<TranscodeType>> Y into(final Y target) {
        // The view's tag holds its latest request, so a recycled view drops the results of older ones.
        final Object request = new Object();
        final View view = target instanceof ViewTarget ? ((ViewTarget<?, ?>) target).getView() : null;
        if (view != null) {
            view.setTag(request);
        }
        final int width = view != null ? view.getWidth() : 0;
        final int height = view != null ? view.getHeight() : 0;
        final Object key = Arrays.asList(model, requestOptions.getSignature(), requestOptions.getTransformations(), width, height);
        target.onLoadStarted(drawable(requestOptions.getPlaceholderId()));
        if (model == null) {
            onLoadFailed(target, new GlideException("Received null model", null));
            return target;
        }
        Bitmap cached = transcodeClass == File.class ? null : glide.memoryCache.get(key);
        if (cached != null) {
            onResourceReady(target, cached, DataSource.MEMORY_CACHE);
            return target;
        }
        glide.executor.execute(new Runnable() {
            @Override
            public void run() {
                Object resource = null;
                GlideException exception = null;
                try {
                    resource = fetch(width, height, key);
                } catch (IOException | RuntimeException e) {
                    exception = new GlideException("Failed to load " + model, e);
                    Log.w("Glide", exception.getMessage(), e);
                }
                final Object result = resource;
                final GlideException error = exception;
                glide.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (view != null && view.getTag() != request) {
                            return;
                        }
                        if (error != null) {
                            onLoadFailed(target, error);
                        } else {
                            onResourceReady(target, result, isRemote() ? DataSource.REMOTE : DataSource.LOCAL);
                        }
                    }
                });
            }
        });
        return target;
    }

    private boolean isRemote() {
        String string = model.toString();
        return string.startsWith("http://") || string.startsWith("https://");
    }

    @SuppressWarnings("unchecked")
    private Object fetch(int width, int height, Object key) throws IOException {
        Object source = model;
        if (source instanceof String) {
            String string = (String) source;
            source = string.startsWith("/") ? new File(string) : Uri.parse(string);
        }
        if (source instanceof Uri) {
            Uri uri = (Uri) source;
            if (isRemote()) {
                source = download(uri.toString());
            } else if (uri.getScheme() == null) {
                source = new File(uri.toString());
            } else if ("file".equals(uri.getScheme())) {
                source = new File(uri.getPath());
            }
        }
        if (transcodeClass == File.class) {
            if (!(source instanceof File)) {
                throw new IOException("Cannot download " + model);
            }
            return source;
        }
        Bitmap bitmap = decode(source, width, height);
        Transformation<Bitmap> transformation = (Transformation<Bitmap>) requestOptions.getTransformations().get(Bitmap.class);
        if (transformation != null) {
            bitmap = transformation.transform(context, BitmapResource.obtain(bitmap, glide.getBitmapPool()),
                    width > 0 ? width : bitmap.getWidth(), height > 0 ? height : bitmap.getHeight()).get();
        }
        glide.memoryCache.put(key, bitmap);
        return bitmap;
    }

    private File download(String url) throws IOException {
        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance("SHA-256");
        } catch (NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
        digest.update(url.getBytes(Key.CHARSET));
        Key signature = requestOptions.getSignature();
        if (signature != null) {
            signature.updateDiskCacheKey(digest);
        }
        File file = new File(glide.diskCacheDir, String.format("%064x", new BigInteger(1, digest.digest())));
        if (file.exists() && requestOptions.getDiskCacheStrategy() != DiskCacheStrategy.NONE) {
            return file;
        }
        glide.diskCacheDir.mkdirs();
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(2500);
        connection.setReadTimeout(2500);
        try {
            int code = connection.getResponseCode();
            if (code / 100 != 2) {
                throw new IOException("Http request failed with status code: " + code);
            }
            File temp = File.createTempFile(file.getName(), ".tmp", glide.diskCacheDir);
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(temp)) {
                byte[] buffer = new byte[8192];
                int count;
                while ((count = in.read(buffer)) != -1) {
                    out.write(buffer, 0, count);
                }
            }
            if (!temp.renameTo(file)) {
                temp.delete();
                throw new IOException("Cannot write " + file);
            }
        } finally {
            connection.disconnect();
        }
        return file;
    }

    private Bitmap decode(Object source, int width, int height) throws IOException {
        // Halve the size while the image stays at least as large as the view.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        if (width > 0 && height > 0) {
            options.inJustDecodeBounds = true;
            decodeStream(source, options);
            options.inJustDecodeBounds = false;
            while (options.outWidth / (options.inSampleSize * 2) >= width
                    && options.outHeight / (options.inSampleSize * 2) >= height) {
                options.inSampleSize *= 2;
            }
        }
        Bitmap bitmap = decodeStream(source, options);
        if (bitmap == null) {
            throw new IOException("Cannot decode " + model);
        }
        return bitmap;
    }

    private Bitmap decodeStream(Object source, BitmapFactory.Options options) throws IOException {
        InputStream in;
        if (source instanceof File) {
            in = new FileInputStream((File) source);
        } else if (source instanceof Uri) {
            in = context.getContentResolver().openInputStream((Uri) source);
        } else if (source instanceof Integer) {
            in = context.getResources().openRawResource((Integer) source);
        } else {
            throw new IOException("Unsupported model: " + source);
        }
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
    }

    private void onResourceReady(Target<TranscodeType> target, Object resource, DataSource dataSource) {
        if (transcodeClass == Drawable.class && resource instanceof Bitmap) {
            resource = new BitmapDrawable(context.getResources(), (Bitmap) resource);
        }
        TranscodeType result = transcodeClass.cast(resource);
        if (requestListener == null || !requestListener.onResourceReady(result, model, target, dataSource, true)) {
            target.onResourceReady(result, null);
        }
    }

    private void onLoadFailed(Target<TranscodeType> target, GlideException e) {
        if (requestListener == null || !requestListener.onLoadFailed(e, model, target, true)) {
            int errorId = requestOptions.getErrorId();
            target.onLoadFailed(drawable(errorId != 0 ? errorId : requestOptions.getPlaceholderId()));
        }
    }

    private Drawable drawable(int id) {
        return id != 0 ? ContextCompat.getDrawable(context, id) : null;
    }
}
