// Stand-in for LitePal 1.x (org.litepal), which no registry serves: a query built from
// DataSupport.where(..)/limit(..), run against the model class's table.
package org.litepal.crud;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

/**
 * Only where and limit shape the query here; LitePal's ClusterQuery also offers select, order and
 * offset, and aggregates such as average, max, min and sum, which this stub lacks.
 */
public class ClusterQuery {

    private String[] mConditions;
    private String mLimit;

    ClusterQuery() {
    }

    public ClusterQuery where(String... conditions) {
        mConditions = conditions;
        return this;
    }

    public ClusterQuery limit(int value) {
        mLimit = String.valueOf(value);
        return this;
    }

    public synchronized <T> List<T> find(Class<T> modelClass) {
        return find(modelClass, mLimit);
    }

    public synchronized <T> T findFirst(Class<T> modelClass) {
        List<T> list = find(modelClass, "1");
        return list.isEmpty() ? null : list.get(0);
    }

    public synchronized int count(Class<?> modelClass) {
        Cursor cursor = DataSupport.database(modelClass).query(modelClass.getSimpleName(), new String[]{"count(1)"},
                DataSupport.whereClause(mConditions), DataSupport.whereArgs(mConditions), null, null, null);
        try {
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
        }
    }

    private <T> List<T> find(Class<T> modelClass, String limit) {
        List<T> list = new ArrayList<>();
        Cursor cursor = DataSupport.database(modelClass).query(modelClass.getSimpleName(), null,
                DataSupport.whereClause(mConditions), DataSupport.whereArgs(mConditions), null, null, null, limit);
        try {
            while (cursor.moveToNext()) {
                list.add(DataSupport.fromCursor(modelClass, cursor));
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        } finally {
            cursor.close();
        }
        return list;
    }
}
