// Stand-in for Glide 4.8 (com.bumptech.glide), which the registry does not serve: a Target not bound to a view.
package com.bumptech.glide.request.target;

public abstract class SimpleTarget<Z> extends BaseTarget<Z> {
}
