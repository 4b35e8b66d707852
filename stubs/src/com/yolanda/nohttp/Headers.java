// Stand-in for NoHttp (com.yolanda.nohttp), which no registry serves: the response headers handed to
// DownloadListener.onStart (name -> values, as HttpURLConnection gives them).
package com.yolanda.nohttp;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Headers extends HashMap<String, List<String>> {
    public Headers(Map<String, List<String>> fields) {
        super(fields);
    }
}
