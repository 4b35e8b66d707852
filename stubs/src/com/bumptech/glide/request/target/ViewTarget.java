// Stand-in for Glide 4.8 (com.bumptech.glide), which the registry does not serve: a Target bound to a view.
package com.bumptech.glide.request.target;

import android.view.View;

public abstract class ViewTarget<T extends View, Z> extends BaseTarget<Z> {
    protected final T view;

    public ViewTarget(T view) {
        this.view = view;
    }

    public T getView() {
        return view;
    }
}
