// Stand-in for NoHttp (com.yolanda.nohttp), which no registry serves: the HTTP methods of a request.
package com.yolanda.nohttp;

public enum RequestMethod {
    GET, POST
}
