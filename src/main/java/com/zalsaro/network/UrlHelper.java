/*
 * Holds an API path and its request parameters and derives from them the strings the network layer
 * needs: the absolute URL, the full parameter map sent with each request, a sorted query string
 * and a cache key. Parameters come from a query part in the constructor argument and from the
 * putParam overloads. getCommonParams and getQueryUrl add device, app and user fields that change
 * per call, while getFinalUrl leaves them out so the key stays stable.
 */
package com.zalsaro.network;

import android.os.Build;
import android.text.TextUtils;

import com.zalsaro.HSApplication;
import com.zalsaro.util.PrefHelper;
import com.zalsaro.util.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class UrlHelper {
    private final String platform = "android";
    private String url;
    private String fullUrl;
    private int mode;
    private Map<String, String> params = new HashMap<>();

    public UrlHelper(String url) {
        this(url, 0);
    }

    /**
     * A query part is moved into params: user/info?id=5&x=&y gives path user/info and the single
     * parameter id=5, because pairs without a non-empty value are dropped.
     */
    public UrlHelper(String url, int mode) {
        this.url = url;
        this.mode = mode;

        if (!TextUtils.isEmpty(this.url)) {
            String[] arr = url.split("[?]");
            if (arr.length >= 2) {
                this.url = arr[0];
                String[] ps = arr[1].split("&");
                if (ps.length > 0) {
                    for (String p : ps) {
                        String[] ss = p.split("=");
                        if (ss.length > 1) {
                            this.putParam(ss[0], ss[1]);
                        }
                    }
                }
            }
        }
    }

    /**
     * Sorts entries by key and skips empty values, so b=2, a=1 and an empty c become a=1&b=2;
     * values are appended without encoding.
     */
    private String joinParams(Map<String, String> map) {
        if (map == null || map.size() == 0)
            return "";
        StringBuilder sb = new StringBuilder();
        List<Map.Entry<String, String>> params = new ArrayList<>(map.entrySet()); //sort param name
        Collections.sort(params, new Comparator<Map.Entry<String, String>>() {
            public int compare(Map.Entry<String, String> o1,
                               Map.Entry<String, String> o2) {
                return o1.getKey().compareTo(o2.getKey());
            }
        });

        for (Iterator<Map.Entry<String, String>> iter = params.iterator(); iter.hasNext(); ) {
            Map.Entry<String, String> entry = iter.next();
            if (!TextUtils.isEmpty(entry.getValue())) {
                if (sb.length() > 0) {
                    sb.append("&");
                }
                sb.append(entry.getKey().toString());
                sb.append("=");
                sb.append(entry.getValue().toString());
            }
        }
        return sb.toString();
    }

    public void clearParams() {
        params.clear();
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void putParam(String key, double value) {
        putParam(key, String.valueOf(value));
    }

    public void putParam(String key, int value) {
        putParam(key, String.valueOf(value));
    }

    public void putParam(String key, long value) {
        putParam(key, String.valueOf(value));
    }

    /**
     * Null keys or values are ignored, and a repeated key replaces the earlier value.
     */
    public void putParam(String key, String value) {
        if (key == null || value == null)
            return;
        params.put(key, value);
    }

    /**
     * The list is sent as one JSON array string; a null list adds nothing.
     */
    public void putParam(String complex_array_id, List<JsonObject> complex_data_list) {
        if (complex_data_list != null) {
            JSONArray jsonArray = new JSONArray();
            for (JsonObject object : complex_data_list) {
                jsonArray.put(object.getJSONObject());
            }
            putParam(complex_array_id, jsonArray.toString());
        }

    }

    public void putParam(String key, boolean value) {
        // true is sent as 1 and false as 0.
        putParam(key, value ? 1 : 0);
    }

    /**
     * Returns the live map, so changes made through it affect later requests built from this
     * helper.
     */
    public Map<String, String> getParams() {
        return params;
    }

    public void putAllParams(Map<String, String> map) {
        if (map != null) {
            params.putAll(map);
        }
    }

    public Map<String, String> getCommonParams() {
        // Works on a copy, so params is not changed. The fixed fields are written after the copy
        // and replace any caller parameter of the same name, and token and local_id are added only
        // when set.
        Map<String, String> map = new HashMap<>(params);
        map.put("app_name", "hsyy");
        map.put("device", "android");
        map.put("device_id", HSApplication.getHashedDeviceId());
        // The millisecond stamp makes each result differ from the previous one.
        map.put("stamp", Utils.toSafeString(System.currentTimeMillis()));
        map.put("app_ver", HSApplication.getVersionName());
        map.put("sys_ver", Build.VERSION.RELEASE);
        String token = HSApplication.getCurrentUser().getToken();
        if (!TextUtils.isEmpty(token)) {
            map.put("token", token);
        }
        String uid = HSApplication.getCurrentUser().getUserId();
        if (!TextUtils.isEmpty(uid)) {
            map.put("local_id", uid);
        }
        map.put("channel", HSApplication.getChannel());
        map.put("model", String.valueOf(Build.BRAND + "_" + Build.MODEL));
        map.put("chip", HSApplication.getCpuAbi());
        map.put("network", HSApplication.getNetworkOperator());
        map.put("serial", HSApplication.getSerialNumber());
        map.put("nocall", HSApplication.getDialAvailable());
        return map;
    }

    public void setFullUrl(String fullUrl) {
        this.fullUrl = fullUrl;
    }

    public String getUrl() {
        return url;
    }

    public String getAbsoluteUrl() {
        return TextUtils.isEmpty(url) ? "" : (url.contains("http://") || url.contains("https://")) ? getUrl()
                : Utils.joinPath(HSApplication.getApiUrl(), getUrl());
    }

    public String getQueryUrl()
    {
        String originUrl = getAbsoluteUrl();
        String urlParam = joinParams(getCommonParams());

        // Because the common parameters are never empty, the result always has a query after the
        // question mark.
        return originUrl + "?" + urlParam;

    }

    /**
     * 生成用作缓存key的url.
     */
    public String getFinalUrl() {
        String finalUrl;
        // A fullUrl set through setFullUrl wins. Otherwise the key is the relative path, the
        // stored user id and the sorted params without data_ver: path news/list, params page=2 and
        // data_ver=7 and user id 42 give news/list?user_id=42&page=2, and with no other params the
        // key ends in &.
        if (!TextUtils.isEmpty(fullUrl)) {
            finalUrl = fullUrl;
        } else {
            String url = getUrl();

            String uid = PrefHelper.getString3("user_id");
            Map<String, String> map = new HashMap<>(params);
            map.remove("data_ver");
            finalUrl = url + "?user_id=" + uid + "&" + joinParams(map);
        }
        return finalUrl;
    }
}
