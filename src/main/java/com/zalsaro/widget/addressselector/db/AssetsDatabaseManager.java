package com.zalsaro.widget.addressselector.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Opens SQLite databases shipped in assets: each is copied once to the app's database folder and
 * then opened read-only and kept open.
 */
public class AssetsDatabaseManager {
    private static AssetsDatabaseManager sManager;
    private final Context mContext;
    private final Map<String, SQLiteDatabase> mDatabases = new HashMap<>();

    private AssetsDatabaseManager(Context context) {
        mContext = context;
    }

    public static void initManager(Context context) {
        if (sManager == null) {
            sManager = new AssetsDatabaseManager(context.getApplicationContext());
        }
    }

    public static AssetsDatabaseManager getManager() {
        return sManager;
    }

    /**
     * @param name file name in assets, e.g. "address.db"
     * @return the open database, or null when the asset cannot be copied
     */
    public SQLiteDatabase getDatabase(String name) {
        SQLiteDatabase database = mDatabases.get(name);
        if (database != null) {
            return database;
        }
        File file = mContext.getDatabasePath(name);
        if (!file.exists()) {
            file.getParentFile().mkdirs();
            try (InputStream in = mContext.getAssets().open(name); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int count;
                while ((count = in.read(buffer)) > 0) {
                    out.write(buffer, 0, count);
                }
            } catch (IOException e) {
                file.delete();
                return null;
            }
        }
        database = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READONLY);
        mDatabases.put(name, database);
        return database;
    }
}
