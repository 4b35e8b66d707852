// Stand-in for NoHttp (com.yolanda.nohttp), which no registry serves:
// raised when the server answered a download with an HTTP error status.
package com.yolanda.nohttp.error;

public class ServerError extends Exception {
    public ServerError(String message) {
        super(message);
    }
}
