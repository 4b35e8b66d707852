package com.zalsaro.common;

import android.content.Context;

import com.zalsaro.HSApplication;
import com.zalsaro.network.UrlHelper;
import com.zalsaro.util.Utils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 接口返回数据的本地缓存，以UrlHelper.getFinalUrl()为key。
 * <br/>Each entry is one file in the app cache dir: the first line holds the cache seconds, the
 * rest the encoded body; the file's modified time is the time it was saved.
 */
public class LocalJsonCache {

    private static File getDir(Context context) {
        File dir = new File(context.getCacheDir(), "json_cache");
        dir.mkdirs();
        return dir;
    }

    private static File getFile(String key) {
        return new File(getDir(HSApplication.getAppContext()), Utils.md5(key));
    }

    /**
     * 保存数据
     *
     * @param url          缓存key
     * @param content      编码后的数据（Utils.encodeReversed）
     * @param cacheSeconds 有效秒数
     */
    public static void put(String url, String content, int cacheSeconds) {
        // An upload has no url to key it, so it is not cached.
        if (url == null) {
            return;
        }
        try (FileOutputStream out = new FileOutputStream(getFile(url))) {
            out.write((cacheSeconds + "\n" + content).getBytes("UTF-8"));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Never null: without an entry the data is an empty object.
     */
    public static CacheData get(UrlHelper urlHelper) {
        File file = getFile(urlHelper.getFinalUrl());
        CacheData data = new CacheData();
        if (file.exists()) {
            try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
                byte[] bytes = new byte[(int) file.length()];
                in.readFully(bytes);
                String text = new String(bytes, "UTF-8");
                int lineEnd = text.indexOf('\n');
                long cacheSeconds = Utils.parseLongSafe(text.substring(0, lineEnd));
                data.expired = System.currentTimeMillis() > file.lastModified() + cacheSeconds * 1000;
                data.json = new JSONObject(Utils.decodeReversed(text.substring(lineEnd + 1)));
            } catch (IOException | JSONException | RuntimeException e) {
                e.printStackTrace();
            }
        }
        return data;
    }

    public static void remove(UrlHelper urlHelper) {
        getFile(urlHelper.getFinalUrl()).delete();
    }

    /**
     * Starts the entry's cache time again from now.
     */
    public static void touch(UrlHelper urlHelper) {
        getFile(urlHelper.getFinalUrl()).setLastModified(System.currentTimeMillis());
    }

    /**
     * 清空全部缓存
     */
    public static void clear(Context context) {
        for (File file : getDir(context).listFiles()) {
            file.delete();
        }
    }

    public static class CacheData {
        private JSONObject json = new JSONObject();
        private boolean expired = true;

        public JSONObject getJson() {
            return json;
        }

        public JSONObject getContent() {
            return getJson();
        }

        public boolean isExpired() {
            return expired;
        }
    }
}
