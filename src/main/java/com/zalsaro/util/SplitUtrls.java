package com.zalsaro.util;

import java.util.HashMap;
import java.util.Map;

public class SplitUtrls {

    /**
     * Turns the query of a url into a map, e.g. "suggest?type=2&refer_id=7" gives {type=2,
     * refer_id=7}. Pairs without "=" are skipped.
     */
    public static Map<String, String> toMap(String url) {
        HashMap<String, String> map = new HashMap<>();
        if (url == null) {
            return map;
        }
        String query = url.substring(url.indexOf('?') + 1);
        for (String pair : query.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) {
                map.put(pair.substring(0, i), pair.substring(i + 1));
            }
        }
        return map;
    }
}
