// Stand-in for NoHttp (com.yolanda.nohttp), which no registry serves:
// raised when the URL is malformed.
package com.yolanda.nohttp.error;

public class URLError extends Exception {
    public URLError(String message) {
        super(message);
    }
}
