// Stand-in for NoHttp (com.yolanda.nohttp), which no registry serves: a request whose response body is parsed
// into T (see NoHttp.createJsonObjectRequest).
package com.yolanda.nohttp.rest;

import com.yolanda.nohttp.BasicRequest;
import com.yolanda.nohttp.RequestMethod;

public abstract class Request<T> extends BasicRequest {

    protected Request(String url, RequestMethod method) {
        super(url, method);
    }

    protected abstract T parse(String body) throws Exception;
}
