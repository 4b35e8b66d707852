// Stand-in for NoHttp (com.yolanda.nohttp), which no registry serves: the result of a request: the parsed body,
// or null and the exception when it failed.
package com.yolanda.nohttp.rest;

public class Response<T> {
    private final T mResult;
    private final Exception mException;

    Response(T result, Exception exception) {
        mResult = result;
        mException = exception;
    }

    public T get() {
        return mResult;
    }

    public Exception getException() {
        return mException;
    }
}
