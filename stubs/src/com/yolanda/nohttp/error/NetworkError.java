// Stand-in for NoHttp (com.yolanda.nohttp), which no registry serves:
// raised when the connection failed.
package com.yolanda.nohttp.error;

public class NetworkError extends Exception {
    public NetworkError(String message) {
        super(message);
    }
}
