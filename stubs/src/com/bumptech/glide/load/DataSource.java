// Stand-in for Glide 4.8 (com.bumptech.glide), which the registry does not serve: where a result came from.
package com.bumptech.glide.load;

public enum DataSource {
    LOCAL,
    REMOTE,
    MEMORY_CACHE
}
