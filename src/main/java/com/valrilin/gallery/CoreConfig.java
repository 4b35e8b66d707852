/*
 * Holds the gallery's global setup, which the select and edit screens read through
 * GalleryFinal.getCoreConfig(). Builder takes the context, image loader and theme up front and
 * lets animation and the FunctionConfig be changed. build() then copies these values into final
 * fields. The two photo folders cannot be set: the constructor derives them from the device
 * storage and the context.
 */
package com.valrilin.gallery;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * The gallery's setup, handed to GalleryFinal.init(CoreConfig) once.
 */
public class CoreConfig {

    private final Context context;
    private final GlideImageLoader imageLoader;
    private final ThemeConfig themeConfig;
    private final FunctionConfig functionConfig;
    private final boolean animation;
    private final File takePhotoFolder;
    private final File editPhotoFolder;

    private CoreConfig(Builder builder) {
        context = builder.context;
        imageLoader = builder.imageLoader;
        themeConfig = builder.themeConfig;
        functionConfig = builder.functionConfig;
        animation = builder.animation;
        // Fixed folder under the root of shared external storage, the same for every config.
        takePhotoFolder = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        // Falls back to the app's internal cache when the external cache dir is null, as it is
        // when external storage is unavailable. The context must be non-null, since it is
        // dereferenced here.
        editPhotoFolder = new File(context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir(), "edit");
    }

    public Context getContext() {
        return context;
    }

    public GlideImageLoader getImageLoader() {
        return imageLoader;
    }

    public ThemeConfig getThemeConfig() {
        return themeConfig;
    }

    public FunctionConfig getFunctionConfig() {
        return functionConfig;
    }

    public boolean isAnimation() {
        return animation;
    }

    /**
     * Where photos taken with the camera go.
     */
    public File getTakePhotoFolder() {
        return takePhotoFolder;
    }

    /**
     * Where edited photos go when they do not replace their source.
     */
    public File getEditPhotoFolder() {
        return editPhotoFolder;
    }

    public static class Builder {
        private final Context context;
        private final GlideImageLoader imageLoader;
        private final ThemeConfig themeConfig;
        /**
         * This default has every FunctionConfig flag false, so camera, edit, crop and rotate stay
         * off unless a config is set.
         */
        private FunctionConfig functionConfig = new FunctionConfig.Builder().build();
        private boolean animation = true;

        public Builder(Context context, GlideImageLoader imageLoader, ThemeConfig themeConfig) {
            this.context = context;
            this.imageLoader = imageLoader;
            this.themeConfig = themeConfig;
        }

        public Builder setAnimation(boolean animation) {
            this.animation = animation;
            return this;
        }

        public Builder setFunctionConfig(FunctionConfig functionConfig) {
            this.functionConfig = functionConfig;
            return this;
        }

        public CoreConfig build() {
            return new CoreConfig(this);
        }
    }
}
