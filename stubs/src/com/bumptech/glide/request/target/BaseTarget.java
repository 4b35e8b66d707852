// Stand-in for Glide 4.8 (com.bumptech.glide), which the registry does not serve: a Target with empty callbacks.
package com.bumptech.glide.request.target;

import android.graphics.drawable.Drawable;

public abstract class BaseTarget<Z> implements Target<Z> {
    @Override
    public void onLoadStarted(Drawable placeholder) {
    }

    @Override
    public void onLoadFailed(Drawable errorDrawable) {
    }

    public void onDestroy() {
    }
}
