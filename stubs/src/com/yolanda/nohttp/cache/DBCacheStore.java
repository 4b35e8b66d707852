// Stand-in for NoHttp (com.yolanda.nohttp), which no registry serves: its cache store. Only kept by
// NoHttp.Config: the app sets no cache mode on its requests and keeps its own response cache
// (LocalJsonCache), so nothing is cached here.
package com.yolanda.nohttp.cache;

import android.content.Context;

public class DBCacheStore {
    public DBCacheStore(Context context) {
    }

    public DBCacheStore setEnable(boolean enable) {
        return this;
    }
}
