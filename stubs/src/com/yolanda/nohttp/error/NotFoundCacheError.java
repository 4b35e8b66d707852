// Stand-in for NoHttp (com.yolanda.nohttp), which no registry serves:
// raised when no cached response exists (never raised here: nothing is cached).
package com.yolanda.nohttp.error;

public class NotFoundCacheError extends Exception {
    public NotFoundCacheError(String message) {
        super(message);
    }
}
