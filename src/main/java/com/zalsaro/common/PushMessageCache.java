/*
 * Selects push_cache rows whose _user_id is the signed-in user's id. It copies each row's title,
 * content, custom_content and date into a CacheData. The cursor is closed before returning, so the
 * list can be used without the database.
 */
package com.zalsaro.common;

import android.database.Cursor;

import com.zalsaro.HSApplication;
import com.zalsaro.database.DBHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the push messages that MessageReceiver saved in the push_cache table.
 */
public class PushMessageCache {

    /**
     * The current user's messages, newest first.
     */
    public static List<CacheData> getCacheList() {
        // Stays empty, never null, when the user has no saved messages.
        List<CacheData> list = new ArrayList<>();
        Cursor cursor = DBHelper.getInstance().getReadableDatabase().query("push_cache",
                new String[]{"title", "content", "custom_content", "date"}, "_user_id=?",
                new String[]{String.valueOf(HSApplication.getCurrentUser().getUserId())},
                null, null, "_id DESC");
        while (cursor.moveToNext()) {
            // Indexes 0 to 3 follow the column order of the projection above; reordering those
            // columns means changing these indexes too.
            list.add(new CacheData(cursor.getString(0), cursor.getString(1), cursor.getString(2),
                    cursor.getString(3)));
        }
        cursor.close();
        return list;
    }

    public static class CacheData {
        private String title;
        private String content;
        private String customContent;
        private String date;

        public CacheData(String title, String content, String customContent, String date) {
            this.title = title;
            this.content = content;
            this.customContent = customContent;
            this.date = date;
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public String getCustomContent() {
            return customContent;
        }

        public String getDate() {
            return date;
        }
    }
}
