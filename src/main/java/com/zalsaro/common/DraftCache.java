package com.zalsaro.common;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zalsaro.database.DBHelper;

/**
 * Unsent text kept in the draft_cache table of DBHelper, by key. get/load(key) read a draft
 * ("" when there is none); put/save(key, value) write one, and a null value deletes it.
 */
public class DraftCache {

    public static String get(String key) {
        Cursor cursor = DBHelper.getInstance().getReadableDatabase().query("draft_cache",
                new String[]{"value"}, "key=?", new String[]{key}, null, null, null);
        String value = "";
        if (cursor.moveToFirst()) {
            value = cursor.getString(0);
        }
        cursor.close();
        return value;
    }

    public static void put(String key, String value) {
        SQLiteDatabase db = DBHelper.getInstance().getWritableDatabase();
        db.delete("draft_cache", "key=?", new String[]{key});
        if (value != null) {
            ContentValues values = new ContentValues();
            values.put("key", key);
            values.put("value", value);
            db.insert("draft_cache", null, values);
        }
    }

}
