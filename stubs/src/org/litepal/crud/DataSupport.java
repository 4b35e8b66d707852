// Stand-in for LitePal 1.x (org.litepal), which no registry serves: the base class of the
// models. A model's table is named after its class and made on first use with one column per
// primitive, String or Date field (lower-cased name) plus an auto "id" column (a model field
// named id mirrors it). Where-clauses are the caller's strings with ? placeholders; every value
// is bound as a parameter.
package org.litepal.crud;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.litepal.LitePal;
import org.litepal.crud.async.UpdateOrDeleteExecutor;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

/**
 * Columns come from reflecting on the model's own fields rather than from a litepal.xml mapping.
 * Each table is created with CREATE TABLE IF NOT EXISTS once per open database and then remembered
 * in sTables, keyed by the database's identity hash plus the table name. So a field added to a
 * model after its table exists gets no column, and its values are not kept; LitePal instead
 * upgrades its tables when the version in litepal.xml rises. Writes turn fields into ContentValues
 * through toValues and put, and reads build each model through fromCursor, which needs a
 * no-argument constructor and throws without one.
 */
public abstract class DataSupport {

    private static final Set<String> sTables = new HashSet<>();

    // transient: kept out of the models' JSON (Gson)
    private transient long baseObjId;
    private transient List<String> fieldsToSetToDefault;

    // ---- queries ----

    public static ClusterQuery where(String... conditions) {
        return new ClusterQuery().where(conditions);
    }

    public static ClusterQuery limit(int value) {
        return new ClusterQuery().limit(value);
    }

    public static Cursor findBySQL(String... sql) {
        if (sql == null || sql.length == 0) {
            return null;
        }
        return LitePal.getDatabase().rawQuery(sql[0], Arrays.copyOfRange(sql, 1, sql.length));
    }

    // ---- static updates / deletes ----

    public static synchronized int updateAll(Class<?> modelClass, ContentValues values, String... conditions) {
        SQLiteDatabase db = database(modelClass);
        return db.update(modelClass.getSimpleName(), values, whereClause(conditions), whereArgs(conditions));
    }

    public static synchronized int deleteAll(Class<?> modelClass, String... conditions) {
        SQLiteDatabase db = database(modelClass);
        return db.delete(modelClass.getSimpleName(), whereClause(conditions), whereArgs(conditions));
    }

    public static UpdateOrDeleteExecutor updateAsync(final Class<?> modelClass, final ContentValues values, final long id) {
        return new UpdateOrDeleteExecutor(new Callable<Integer>() {
            @Override
            public Integer call() {
                return updateAll(modelClass, values, "id = ?", String.valueOf(id));
            }
        });
    }

    public static synchronized <T extends DataSupport> void saveAll(Collection<T> collection) {
        if (collection == null || collection.isEmpty()) {
            return;
        }
        SQLiteDatabase db = database(collection.iterator().next().getClass());
        db.beginTransaction();
        try {
            for (T model : collection) {
                model.save();
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    // ---- instance ----

    protected long getBaseObjId() {
        return baseObjId;
    }

    public boolean isSaved() {
        return baseObjId > 0;
    }

    /**
     * Inserts the model, or when it was already saved (or loaded) writes all its fields over its
     * row.
     */
    public synchronized boolean save() {
        try {
            SQLiteDatabase db = database(getClass());
            ContentValues values = toValues(false);
            if (isSaved()) {
                db.update(getClass().getSimpleName(), values, "id = ?", new String[]{String.valueOf(baseObjId)});
            } else {
                long id = db.insertOrThrow(getClass().getSimpleName(), null, values);
                assignId(this, id);
            }
            fieldsToSetToDefault().clear();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Saves over every row matching the conditions, or inserts when none matches.
     */
    public synchronized boolean saveOrUpdate(String... conditions) {
        if (conditions == null || conditions.length == 0) {
            return save();
        }
        List<? extends DataSupport> list = where(conditions).find(getClass());
        if (list.isEmpty()) {
            return save();
        }
        for (DataSupport row : list) {
            baseObjId = row.baseObjId;
            if (!save()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Writes the fields that differ from a new instance's, plus those named in setToDefault.
     */
    public synchronized int update(long id) {
        SQLiteDatabase db = database(getClass());
        int rows = db.update(getClass().getSimpleName(), toValues(true), "id = ?", new String[]{String.valueOf(id)});
        fieldsToSetToDefault().clear();
        return rows;
    }

    public synchronized int updateAll(String... conditions) {
        SQLiteDatabase db = database(getClass());
        int rows = db.update(getClass().getSimpleName(), toValues(true), whereClause(conditions), whereArgs(conditions));
        fieldsToSetToDefault().clear();
        return rows;
    }

    public UpdateOrDeleteExecutor updateAsync(final long id) {
        return new UpdateOrDeleteExecutor(new Callable<Integer>() {
            @Override
            public Integer call() {
                return update(id);
            }
        });
    }

    private List<String> fieldsToSetToDefault() {
        if (fieldsToSetToDefault == null) {
            fieldsToSetToDefault = new ArrayList<>();
        }
        return fieldsToSetToDefault;
    }

    public void setToDefault(String fieldName) {
        fieldsToSetToDefault().add(fieldName.toLowerCase());
    }

    // ---- mapping ----

    static String whereClause(String[] conditions) {
        return conditions == null || conditions.length == 0 ? null : conditions[0];
    }

    static String[] whereArgs(String[] conditions) {
        return conditions == null || conditions.length < 2 ? null : Arrays.copyOfRange(conditions, 1, conditions.length);
    }

    static boolean isIdField(Field field) {
        return field.getName().equalsIgnoreCase("id")
                && (field.getType() == int.class || field.getType() == long.class
                || field.getType() == Integer.class || field.getType() == Long.class);
    }

    // The mapped fields of a model class: primitives, their boxes, String and Date.
    static List<Field> fields(Class<?> modelClass) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = modelClass; c != null && c != DataSupport.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || field.isSynthetic()
                        || columnType(field.getType()) == null) {
                    continue;
                }
                field.setAccessible(true);
                fields.add(field);
            }
        }
        return fields;
    }

    private static String columnType(Class<?> type) {
        if (type == int.class || type == Integer.class || type == long.class || type == Long.class
                || type == short.class || type == Short.class || type == byte.class || type == Byte.class
                || type == boolean.class || type == Boolean.class || type == Date.class) {
            return "INTEGER";
        }
        if (type == float.class || type == Float.class || type == double.class || type == Double.class) {
            return "REAL";
        }
        if (type == String.class || type == char.class || type == Character.class) {
            return "TEXT";
        }
        return null;
    }

    // The database, with the model's table created if this database has not been made sure of it yet.
    static SQLiteDatabase database(Class<?> modelClass) {
        SQLiteDatabase db = LitePal.getDatabase();
        String table = modelClass.getSimpleName();
        synchronized (sTables) {
            if (!sTables.contains(System.identityHashCode(db) + table)) {
                StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(table)
                        .append(" (id INTEGER PRIMARY KEY AUTOINCREMENT");
                for (Field field : fields(modelClass)) {
                    if (!isIdField(field)) {
                        sql.append(", ").append(field.getName().toLowerCase()).append(' ').append(columnType(field.getType()));
                    }
                }
                db.execSQL(sql.append(')').toString());
                sTables.add(System.identityHashCode(db) + table);
            }
        }
        return db;
    }

    private ContentValues toValues(boolean skipDefaults) {
        ContentValues values = new ContentValues();
        Object empty = skipDefaults ? newInstance(getClass()) : null;
        try {
            for (Field field : fields(getClass())) {
                if (isIdField(field)) {
                    continue;
                }
                String column = field.getName().toLowerCase();
                Object value = field.get(this);
                if (skipDefaults && !fieldsToSetToDefault().contains(column)) {
                    Object defaultValue = empty != null ? field.get(empty) : null;
                    if (value == null || value.equals(defaultValue) || (empty == null && isZero(value))) {
                        continue;
                    }
                }
                if (fieldsToSetToDefault().contains(column) && empty != null) {
                    value = field.get(empty);
                }
                put(values, column, value);
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return values;
    }

    private static boolean isZero(Object value) {
        return Boolean.FALSE.equals(value) || (value instanceof Number && ((Number) value).doubleValue() == 0)
                || (value instanceof Character && (Character) value == 0);
    }

    private static void put(ContentValues values, String column, Object value) {
        if (value == null) {
            values.putNull(column);
        } else if (value instanceof Boolean) {
            values.put(column, (Boolean) value ? 1 : 0);
        } else if (value instanceof Date) {
            values.put(column, ((Date) value).getTime());
        } else if (value instanceof Integer || value instanceof Short || value instanceof Byte) {
            values.put(column, ((Number) value).intValue());
        } else if (value instanceof Long) {
            values.put(column, (Long) value);
        } else if (value instanceof Float || value instanceof Double) {
            values.put(column, ((Number) value).doubleValue());
        } else {
            values.put(column, String.valueOf(value));
        }
    }

    static <T> T newInstance(Class<T> modelClass) {
        try {
            Constructor<T> constructor = modelClass.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (Exception e) {
            return null;
        }
    }

    static void assignId(DataSupport model, long id) throws IllegalAccessException {
        model.baseObjId = id;
        for (Field field : fields(model.getClass())) {
            if (isIdField(field)) {
                Class<?> type = field.getType();
                field.set(model, type == int.class || type == Integer.class ? (Object) (int) id : (Object) id);
            }
        }
    }

    // Fills a new model from the cursor's current row.
    static <T> T fromCursor(Class<T> modelClass, Cursor cursor) throws IllegalAccessException {
        T model = newInstance(modelClass);
        if (model == null) {
            throw new IllegalStateException(modelClass.getName() + " needs a no-argument constructor");
        }
        for (Field field : fields(modelClass)) {
            if (isIdField(field)) {
                continue;
            }
            int index = cursor.getColumnIndex(field.getName().toLowerCase());
            if (index < 0 || cursor.isNull(index)) {
                continue;
            }
            Class<?> type = field.getType();
            Object value;
            if (type == int.class || type == Integer.class) {
                value = cursor.getInt(index);
            } else if (type == long.class || type == Long.class) {
                value = cursor.getLong(index);
            } else if (type == short.class || type == Short.class) {
                value = cursor.getShort(index);
            } else if (type == byte.class || type == Byte.class) {
                value = (byte) cursor.getInt(index);
            } else if (type == boolean.class || type == Boolean.class) {
                value = cursor.getInt(index) != 0;
            } else if (type == Date.class) {
                value = new Date(cursor.getLong(index));
            } else if (type == float.class || type == Float.class) {
                value = cursor.getFloat(index);
            } else if (type == double.class || type == Double.class) {
                value = cursor.getDouble(index);
            } else if (type == char.class || type == Character.class) {
                String text = cursor.getString(index);
                value = text.isEmpty() ? (char) 0 : text.charAt(0);
            } else {
                value = cursor.getString(index);
            }
            field.set(model, value);
        }
        assignId((DataSupport) model, cursor.getLong(cursor.getColumnIndex("id")));
        return model;
    }
}
