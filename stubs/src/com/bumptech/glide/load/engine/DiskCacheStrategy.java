// Stand-in for Glide 4.8 (com.bumptech.glide), which the registry does not serve: NONE fetches downloads
// again instead of reading them from the disk cache.
package com.bumptech.glide.load.engine;

public final class DiskCacheStrategy {
    public static final DiskCacheStrategy NONE = new DiskCacheStrategy();
    public static final DiskCacheStrategy AUTOMATIC = new DiskCacheStrategy();

    private DiskCacheStrategy() {
    }
}
