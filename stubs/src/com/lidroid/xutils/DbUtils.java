// Stand-in for xUtils 2's DbUtils (not served by any registry): stores annotated objects in
// Android's SQLite, one table a class, one column a field, values bound as parameters.
package com.lidroid.xutils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

public class DbUtils {

    public interface DbUpgradeListener {
        void onUpgrade(DbUtils db, int oldVersion, int newVersion);
    }

    private final SQLiteDatabase database;
    private boolean allowTransaction;
    private boolean debug;

    private DbUtils(SQLiteDatabase database) {
        this.database = database;
    }

    public static DbUtils create(Context context, String dbName, int dbVersion, DbUpgradeListener listener) {
        // Each call opens a new instance, where xUtils 2 hands back one cached instance per
        // database name.
        DbUtils db = new DbUtils(context.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null));
        int old = db.database.getVersion();
        if (old != dbVersion) {
            // With no listener, an older database is kept as it is, where xUtils 2 drops its
            // tables.
            if (old != 0 && listener != null) {
                listener.onUpgrade(db, old, dbVersion);
            }
            db.database.setVersion(dbVersion);
        }
        return db;
    }

    public DbUtils configAllowTransaction(boolean allowTransaction) {
        this.allowTransaction = allowTransaction;
        return this;
    }

    public DbUtils configDebug(boolean debug) {
        this.debug = debug;
        return this;
    }

    public boolean tableIsExist(Class<?> type) throws DbException {
        try (Cursor c = database.rawQuery("SELECT 1 FROM sqlite_master WHERE type = 'table' AND name = ?",
                new String[]{tableName(type)})) {
            return c.moveToFirst();
        } catch (RuntimeException e) {
            throw new DbException(e);
        }
    }

    public void saveOrUpdate(Object entity) throws DbException {
        if (entity == null) {
            return;
        }
        createTableIfNotExist(entity.getClass());
        try {
            ContentValues values = new ContentValues();
            for (Field f : columns(entity.getClass())) {
                put(values, columnName(f), f.get(entity));
            }
            // An entity with a null id is written with NULL there and its field stays null, where
            // xUtils 2 writes the generated id back into the entity.
            database.insertWithOnConflict(quote(tableName(entity.getClass())), null, values, SQLiteDatabase.CONFLICT_REPLACE);
        } catch (ReflectiveOperationException | RuntimeException e) {
            throw new DbException(e);
        }
    }

    public void saveOrUpdateAll(List<?> entities) throws DbException {
        if (entities == null || entities.isEmpty()) {
            return;
        }
        createTableIfNotExist(entities.get(0).getClass());
        if (allowTransaction) {
            database.beginTransaction();
        }
        try {
            for (Object entity : entities) {
                saveOrUpdate(entity);
            }
            if (allowTransaction) {
                database.setTransactionSuccessful();
            }
        } finally {
            if (allowTransaction) {
                database.endTransaction();
            }
        }
    }

    public void delete(Object entity) throws DbException {
        if (entity == null || !tableIsExist(entity.getClass())) {
            return;
        }
        try {
            Field id = idField(entity.getClass());
            database.delete(quote(tableName(entity.getClass())), quote(columnName(id)) + " = ?",
                    new String[]{String.valueOf(id.get(entity))});
        } catch (ReflectiveOperationException | RuntimeException e) {
            throw new DbException(e);
        }
    }

    public <T> T findById(Class<T> type, Object id) throws DbException {
        if (id == null) {
            return null;
        }
        Selector<T> selector = Selector.from(type).where(columnName(idField(type)), "=", id);
        return findFirst(selector);
    }

    public <T> T findFirst(Selector<T> selector) throws DbException {
        List<T> all = query(selector, "1");
        return all == null || all.isEmpty() ? null : all.get(0);
    }

    public <T> List<T> findAll(Class<T> type) throws DbException {
        return findAll(Selector.from(type));
    }

    public <T> List<T> findAll(Selector<T> selector) throws DbException {
        return query(selector, null);
    }

    /** Rows of the selector's table, or null while that table does not exist. */
    private <T> List<T> query(Selector<T> selector, String limit) throws DbException {
        Class<T> type = selector.getEntityType();
        if (!tableIsExist(type)) {
            return null;
        }
        log("SELECT " + tableName(type) + " WHERE " + selector.getWhereSql());
        List<T> result = new ArrayList<>();
        try (Cursor c = database.query(quote(tableName(type)), null, selector.getWhereSql(), selector.getWhereArgs(),
                null, null, null, limit)) {
            Constructor<T> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            while (c.moveToNext()) {
                T entity = constructor.newInstance();
                for (Field f : columns(type)) {
                    int index = c.getColumnIndex(columnName(f));
                    if (index >= 0 && !c.isNull(index)) {
                        f.set(entity, read(c, index, f.getType()));
                    }
                }
                result.add(entity);
            }
        } catch (ReflectiveOperationException | RuntimeException e) {
            throw new DbException(e);
        }
        return result;
    }

    private void createTableIfNotExist(Class<?> type) throws DbException {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(quote(tableName(type))).append(" (");
        Field id = idField(type);
        List<Field> fields = columns(type);
        for (int i = 0; i < fields.size(); i++) {
            Field f = fields.get(i);
            sql.append(i == 0 ? "" : ", ").append(quote(columnName(f))).append(' ').append(sqlType(f.getType()));
            if (f.equals(id)) {
                // The id is declared as a plain PRIMARY KEY, where xUtils 2 declares an int or
                // long id as INTEGER PRIMARY KEY AUTOINCREMENT.
                sql.append(" PRIMARY KEY");
            }
        }
        log(sql.append(')').toString());
        try {
            database.execSQL(sql.toString());
        } catch (RuntimeException e) {
            throw new DbException(e);
        }
    }

    private static String tableName(Class<?> type) {
        Table table = type.getAnnotation(Table.class);
        return table != null ? table.name() : type.getName().replace('.', '_');
    }

    private static String columnName(Field f) {
        Column column = f.getAnnotation(Column.class);
        return column != null ? column.column() : f.getName();
    }

    private static String quote(String name) {
        return '"' + name + '"';
    }

    private static List<Field> columns(Class<?> type) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                int m = f.getModifiers();
                if (!Modifier.isStatic(m) && !Modifier.isTransient(m) && !f.isSynthetic()) {
                    f.setAccessible(true);
                    fields.add(f);
                }
            }
        }
        return fields;
    }

    private static Field idField(Class<?> type) throws DbException {
        Field byName = null;
        for (Field f : columns(type)) {
            if (f.isAnnotationPresent(Id.class)) {
                return f;
            }
            if (byName == null && ("id".equals(f.getName()) || "_id".equals(f.getName()))) {
                byName = f;
            }
        }
        if (byName == null) {
            throw new DbException(type.getName() + " has no id");
        }
        return byName;
    }

    private static String sqlType(Class<?> t) {
        if (t == int.class || t == Integer.class || t == long.class || t == Long.class
                || t == boolean.class || t == Boolean.class || t == short.class || t == Short.class) {
            return "INTEGER";
        }
        if (t == double.class || t == Double.class || t == float.class || t == Float.class) {
            return "REAL";
        }
        // Any other type, Date included, is kept as TEXT through toString(), where xUtils 2 stores
        // a Date as an INTEGER of milliseconds.
        return "TEXT";
    }

    private static void put(ContentValues values, String column, Object value) {
        if (value == null) {
            values.putNull(column);
        } else if (value instanceof Boolean) {
            values.put(column, (Boolean) value ? 1 : 0);
        } else if (value instanceof Number) {
            if (value instanceof Double || value instanceof Float) {
                values.put(column, ((Number) value).doubleValue());
            } else {
                values.put(column, ((Number) value).longValue());
            }
        } else {
            values.put(column, value.toString());
        }
    }

    private static Object read(Cursor c, int index, Class<?> t) {
        if (t == int.class || t == Integer.class) return c.getInt(index);
        if (t == long.class || t == Long.class) return c.getLong(index);
        if (t == short.class || t == Short.class) return c.getShort(index);
        if (t == boolean.class || t == Boolean.class) return c.getInt(index) != 0;
        if (t == double.class || t == Double.class) return c.getDouble(index);
        if (t == float.class || t == Float.class) return c.getFloat(index);
        return c.getString(index);
    }

    private void log(String sql) {
        if (debug) {
            Log.d("DbUtils", sql);
        }
    }
}
