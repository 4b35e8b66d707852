package com.zalsaro.network;

import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils;

import com.zalsaro.util.Utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 对JSONObject的封装，读取时不抛异常：缺少的键返回空串、0或false。
 */
public class JsonObject {
    private JSONObject json;

    public JsonObject() {
        this(null);
    }

    /**
     * A null object (e.g. a failed response) is kept as an empty one.
     */
    public JsonObject(JSONObject json) {
        this.json = json == null ? new JSONObject() : json;
    }

    public JSONObject getJSONObject() {
        return json;
    }

    public int length() {
        return json.length();
    }

    /**
     * A missing key or a JSON null gives "".
     */
    public String get(String key) {
        return json.isNull(key) ? "" : json.optString(key);
    }

    /**
     * Cuts the text to maxLength characters and marks the cut with "...".
     */
    public String get(String key, int maxLength) {
        String value = get(key);
        return value.length() > maxLength ? value.substring(0, maxLength) + "..." : value;
    }

    public int getInt(String key) {
        return getInt(key, 0);
    }

    public int getInt(String key, int defValue) {
        return json.optInt(key, defValue);
    }

    public long getLong(String key) {
        return getLong(key, 0);
    }

    public long getLong(String key, long defValue) {
        return json.optLong(key, defValue);
    }

    public float getFloat(String key) {
        return (float) json.optDouble(key, 0);
    }

    public boolean getBool(String key) {
        return getBool(key, false);
    }

    /**
     * true, "true" and 1 are true; a missing key gives defValue.
     */
    public boolean getBool(String key, boolean defValue) {
        String value = get(key);
        return TextUtils.isEmpty(value) ? defValue : Utils.parseBooleanSafe(value);
    }

    /**
     * "#ff6600" or "ff6600"; a missing or bad value gives 0.
     */
    public int getColor(String key) {
        String value = get(key);
        try {
            return TextUtils.isEmpty(value) ? 0 : Color.parseColor(value.startsWith("#") ? value : "#" + value);
        } catch (IllegalArgumentException e) {
            return 0;
        }
    }

    public CharSequence getHtml(String key) {
        return Html.fromHtml(get(key));
    }

    /**
     * A timestamp in seconds becomes "yyyy-MM-dd HH:mm:ss"; other text is returned as is.
     */
    public String getTime(String key) {
        String value = get(key);
        return TextUtils.isDigitsOnly(value) && !value.isEmpty() ? Utils.formatTimestamp(value) : value;
    }

    /**
     * Like getTime, but within three days as relative text (e.g. "5分钟前").
     */
    public String getShortTime(String key) {
        return Utils.getRelativeTime(getTime(key));
    }

    /**
     * gender 1 is "男", 2 is "女", anything else "".
     */
    public String getGender() {
        int gender = getInt("gender");
        return gender == 1 ? "男" : gender == 2 ? "女" : "";
    }

    /**
     * null when the key does not hold an object.
     */
    public JsonObject getJsonObject(String key) {
        JSONObject object = json.optJSONObject(key);
        return object == null ? null : new JsonObject(object);
    }

    /**
     * The items of the array under "list".
     */
    public List<JsonObject> getList() {
        return getList("list");
    }

    /**
     * Objects of the array under key; a missing array gives an empty list.
     */
    public List<JsonObject> getList(String key) {
        List<JsonObject> list = new ArrayList<>();
        JSONArray array = json.optJSONArray(key);
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject object = array.optJSONObject(i);
            if (object != null) {
                list.add(new JsonObject(object));
            }
        }
        return list;
    }

    public List<String> getStringList(String key) {
        List<String> list = new ArrayList<>();
        JSONArray array = json.optJSONArray(key);
        for (int i = 0; array != null && i < array.length(); i++) {
            list.add(array.optString(i));
        }
        return list;
    }

    /**
     * A JsonObject value is stored as its JSONObject; a null value removes the key.
     */
    public void put(String key, Object value) {
        try {
            json.put(key, value instanceof JsonObject ? ((JsonObject) value).getJSONObject() : value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public String toString() {
        return json.toString();
    }
}
