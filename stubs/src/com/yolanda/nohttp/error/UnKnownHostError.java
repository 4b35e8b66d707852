// Stand-in for NoHttp (com.yolanda.nohttp), which no registry serves:
// raised when the host name could not be resolved.
package com.yolanda.nohttp.error;

public class UnKnownHostError extends Exception {
    public UnKnownHostError(String message) {
        super(message);
    }
}
