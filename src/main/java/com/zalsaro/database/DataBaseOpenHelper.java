/*
 * Keeps one SQLite database behind a single process-wide helper. The first getInstance call fixes
 * the file name, version and create statements. onCreate runs those statements when the file is
 * first made. insert, delete and query each reach the database through the base class's
 * getWritableDatabase or getReadableDatabase, which opens it on first use.
 */
package com.zalsaro.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.List;

/**
 * A database whose tables are made by the create statements it is opened with (used for the
 * video watch records). One shared instance.
 */
public class DataBaseOpenHelper extends SQLiteOpenHelper {

    /**
     * Set by the first getInstance call. Later calls get this same object whatever context, name,
     * version or statements they pass.
     */
    private static DataBaseOpenHelper instance;
    private final List<String> createSql;

    private DataBaseOpenHelper(Context context, String name, int version, List<String> createSql) {
        super(context, name, null, version);
        this.createSql = createSql;
    }

    /**
     * synchronized so two threads asking at once cannot both see null and build two helpers.
     */
    public static synchronized DataBaseOpenHelper getInstance(Context context, String name, int version,
                                                              List<String> createSql) {
        if (instance == null) {
            instance = new DataBaseOpenHelper(context, name, version, createSql);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Statements run in list order, so one that needs a table, such as an index on it, must
        // come after that table's create statement.
        for (String sql : createSql) {
            db.execSQL(sql);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void insert(String table, ContentValues values) {
        getWritableDatabase().insert(table, null, values);
    }

    public void delete(String table, String whereClause, String[] whereArgs) {
        getWritableDatabase().delete(table, whereClause, whereArgs);
    }

    public Cursor query(String table, String[] columns, String selection, String[] selectionArgs,
                        String groupBy, String having, String orderBy) {
        return getReadableDatabase().query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
    }
}
