/*
 * Opens zalsaro.db at schema version 2 through SQLiteOpenHelper and shares one helper through
 * getInstance. A fresh database gets four tables: json_cache, draft_cache, push_cache and
 * search_history. A database still at version 1 gets only the last two added on upgrade.
 */
package com.zalsaro.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zalsaro.HSApplication;

public class DBHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "zalsaro.db";
    /**
     * Set by the first getInstance call and reused after that.
     */
    public static DBHelper instance = null;

    public DBHelper(Context context) {
        // The version 2 makes SQLiteOpenHelper call onCreate for a new file and onUpgrade when the
        // stored version is lower.
        super(context, DATABASE_NAME, null, 2);
    }

    /**
     * Lazily creates one shared helper on the context from HSApplication.getAppContext().
     */
    public static DBHelper getInstance() {
        if (instance == null) {
            instance = new DBHelper(HSApplication.getAppContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createTables(db);
    }

    private void createTables(SQLiteDatabase db) {
        // In json_cache, add_time and cache_span default to 0 when an insert omits them.
        db.execSQL("CREATE TABLE json_cache (_id INTEGER PRIMARY KEY, key TEXT NOT NULL, data TEXT NOT NULL, add_time INTEGER DEFAULT 0,cache_span INTEGER DEFAULT 0);");
        db.execSQL("CREATE TABLE draft_cache (_id INTEGER PRIMARY KEY, key TEXT NOT NULL, value TEXT NOT NULL);");
        // These two helpers are shared with onUpgrade, so new installs and upgraded ones end up
        // with the same two tables.
        createPushCacheTable(db);
        createSearchHistoryTable(db);
    }

    private void createSearchHistoryTable(SQLiteDatabase db) {
        db.execSQL("create table search_history (_id integer primary key, type text not null, value text not null);");
    }

    private void createPushCacheTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE push_cache (_id INTEGER PRIMARY KEY, _user_id TEXT NOT NULL, title TEXT NOT NULL, content TEXT NOT NULL, custom_content TEXT NOT NULL, date TEXT NOT NULL);");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {//版本号由1-2

        // Only upgrades from version 1 create push_cache and search_history. Plain CREATE TABLE fails if the table
        // already exists, so it must not run again for oldVersion 2 or above.
        if (oldVersion < 2) {
            createPushCacheTable(db);
            createSearchHistoryTable(db);
        }

    }
}
