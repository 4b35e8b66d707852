// Stand-in for Glide 4.8 (com.bumptech.glide), which the registry does not serve: changes a decoded resource.
package com.bumptech.glide.load;

import android.content.Context;

import com.bumptech.glide.load.engine.Resource;

public interface Transformation<T> extends Key {
    Resource<T> transform(Context context, Resource<T> resource, int outWidth, int outHeight);
}
