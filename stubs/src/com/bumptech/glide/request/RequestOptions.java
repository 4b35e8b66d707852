// Stand-in for Glide 4.8 (com.bumptech.glide), which the registry does not serve: the options a load reads.
package com.bumptech.glide.request;

import android.graphics.Bitmap;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.HashMap;
import java.util.Map;

public class RequestOptions {
    private int placeholderId;
    private int errorId;
    private boolean isAnimationDisabled;
    private DiskCacheStrategy diskCacheStrategy;
    private Key signature;
    private final Map<Class<?>, Transformation<?>> transformations = new HashMap<>();

    public RequestOptions placeholder(int resourceId) {
        this.placeholderId = resourceId;
        return this;
    }

    public RequestOptions error(int resourceId) {
        this.errorId = resourceId;
        return this;
    }

    public RequestOptions dontAnimate() {
        this.isAnimationDisabled = true;
        return this;
    }

    public RequestOptions diskCacheStrategy(DiskCacheStrategy strategy) {
        this.diskCacheStrategy = strategy;
        return this;
    }

    public RequestOptions signature(Key signature) {
        this.signature = signature;
        return this;
    }

    public RequestOptions transform(Transformation<Bitmap> transformation) {
        transformations.put(Bitmap.class, transformation);
        return this;
    }

    /**
     * Copies the options set in other over these ones.
     */
    public RequestOptions apply(RequestOptions other) {
        if (other.placeholderId != 0) {
            placeholderId = other.placeholderId;
        }
        if (other.errorId != 0) {
            errorId = other.errorId;
        }
        isAnimationDisabled |= other.isAnimationDisabled;
        if (other.diskCacheStrategy != null) {
            diskCacheStrategy = other.diskCacheStrategy;
        }
        if (other.signature != null) {
            signature = other.signature;
        }
        transformations.putAll(other.transformations);
        return this;
    }

    public final int getPlaceholderId() {
        return placeholderId;
    }

    public final int getErrorId() {
        return errorId;
    }

    public final DiskCacheStrategy getDiskCacheStrategy() {
        return diskCacheStrategy != null ? diskCacheStrategy : DiskCacheStrategy.AUTOMATIC;
    }

    public final Key getSignature() {
        return signature;
    }

    public final Map<Class<?>, Transformation<?>> getTransformations() {
        return transformations;
    }
}
