package com.zalsaro.util;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

public class GsonUtils {

    private static final Gson gson = new Gson();

    /**
     * Parses json into a T, or returns null when it does not parse. Download callbacks hand over
     * the saved file's path, so an existing file is read first.
     */
    public static <T> T fromJson(String json, Class<T> clazz) {
        try {
            File file = json == null ? null : new File(json);
            if (file != null && file.isFile()) {
                json = readFile(file);
            }
            return gson.fromJson(json, clazz);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Parses a JSON array into a list of T, or returns null when it does not parse.
     */
    public static <T> List<T> jsonToList(String json, Class<T> clazz) {
        try {
            List<T> list = new ArrayList<>();
            for (JsonElement element : new JsonParser().parse(json).getAsJsonArray()) {
                list.add(gson.fromJson(element, clazz));
            }
            return list;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static String readFile(File file) throws Exception {
        FileInputStream in = new FileInputStream(file);
        try {
            byte[] bytes = new byte[(int) file.length()];
            int read = 0;
            while (read < bytes.length) {
                int n = in.read(bytes, read, bytes.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            return new String(bytes, 0, read, "UTF-8");
        } finally {
            in.close();
        }
    }
}
