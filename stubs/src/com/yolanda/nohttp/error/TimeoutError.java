// Stand-in for NoHttp (com.yolanda.nohttp), which no registry serves:
// raised when connecting or reading timed out.
package com.yolanda.nohttp.error;

public class TimeoutError extends Exception {
    public TimeoutError(String message) {
        super(message);
    }
}
