// Stand-in for NoHttp (com.yolanda.nohttp), which no registry serves: its cookie store. Only kept by
// NoHttp.Config: the app turns it off (setEnable(false)), so no cookies are kept.
package com.yolanda.nohttp.cookie;

import android.content.Context;

public class DBCookieStore {
    public DBCookieStore(Context context) {
    }

    public DBCookieStore setEnable(boolean enable) {
        return this;
    }
}
