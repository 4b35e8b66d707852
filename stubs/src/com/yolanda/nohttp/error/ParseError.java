// Stand-in for NoHttp (com.yolanda.nohttp), which no registry serves:
// raised when the response body could not be parsed.
package com.yolanda.nohttp.error;

public class ParseError extends Exception {
    public ParseError(String message) {
        super(message);
    }
}
