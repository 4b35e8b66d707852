// Stand-in for Glide 4.8 (com.bumptech.glide), which the registry does not serve: why a load failed.
package com.bumptech.glide.load.engine;

public final class GlideException extends Exception {
    public GlideException(String message, Throwable cause) {
        super(message, cause);
    }
}
