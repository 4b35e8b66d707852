// Stand-in for Glide 4.8 (com.bumptech.glide), which the registry does not serve: a decoded resource.
package com.bumptech.glide.load.engine;

public interface Resource<Z> {
    Z get();
}
