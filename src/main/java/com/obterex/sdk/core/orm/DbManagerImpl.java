/*
 * Maps annotated classes onto SQLite tables by reflection, with one manager per database file name
 * cached in a static map once initDB has supplied the context. Every operation first calls
 * ensureTable, which runs CREATE TABLE IF NOT EXISTS once per class per manager. It then builds
 * ContentValues or reads a Cursor by walking the fields found by columns. Writes, deletes and
 * queries are synchronized on the manager, so calls on one database run one at a time, and their
 * failures are wrapped in DbException.
 */
package com.obterex.sdk.core.orm;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.obterex.sdk.core.orm.annotation.Column;
import com.obterex.sdk.core.orm.annotation.Table;
import com.obterex.sdk.core.orm.sqlite.WhereBuilder;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A DbManager over Android's SQLite. Tables are made from the @Table/@Column annotations on first
 * use; fields of type String, int, long, boolean, float and double are stored.
 */
public final class DbManagerImpl implements DbManager {

    /**
     * Keyed by database file name, so repeated getInstance calls with the same DaoConfig share one
     * open SQLiteDatabase.
     */
    private static final Map<String, DbManagerImpl> INSTANCES = new HashMap<>();
    private static Context appContext;

    private final SQLiteDatabase db;
    /**
     * Classes whose CREATE TABLE has already run on this database; a class is added only after
     * execSQL succeeds.
     */
    private final Set<Class<?>> createdTables = new HashSet<>();

    private DbManagerImpl(SQLiteDatabase db) {
        this.db = db;
    }

    /** Keeps the application context; later calls do nothing. */
    public static synchronized void initDB(Context context) {
        if (appContext == null && context != null) {
            // Prefers the application context so the cached reference does not hold an activity;
            // falls back to the given context when there is none.
            appContext = context.getApplicationContext() == null ? context : context.getApplicationContext();
        }
    }

    public static synchronized DbManager getInstance(DaoConfig config) {
        // initDB must run first, otherwise every getInstance throws.
        if (appContext == null) {
            throw new IllegalStateException("DbManagerImpl.initDB was not called");
        }
        DbManagerImpl manager = INSTANCES.get(config.getDbName());
        if (manager == null) {
            SQLiteDatabase database = appContext.openOrCreateDatabase(config.getDbName(), Context.MODE_PRIVATE, null);
            // Only the stored version number is updated; existing tables are left as they are.
            if (database.getVersion() != config.getDbVersion()) {
                database.setVersion(config.getDbVersion());
            }
            manager = new DbManagerImpl(database);
            INSTANCES.put(config.getDbName(), manager);
        }
        return manager;
    }

    @Override
    public synchronized void saveOrUpdate(Object entity) throws DbException {
        try {
            Class<?> type = entity.getClass();
            ensureTable(type);
            ContentValues values = new ContentValues();
            Field idField = null;
            for (Field field : columns(type)) {
                Column column = field.getAnnotation(Column.class);
                Object value = field.get(entity);
                if (column.isId()) {
                    idField = field;
                    if (column.autoGen() && ((Number) value).longValue() == 0) {
                        continue;
                    }
                }
                put(values, column.name(), value);
            }
            // CONFLICT_REPLACE makes this an upsert: a row with the same primary key or a clashing
            // unique column is deleted and the new row is inserted. The call returns -1 on
            // failure, and then no id is written back.
            long rowId = db.insertWithOnConflict(tableName(type), null, values, SQLiteDatabase.CONFLICT_REPLACE);
            // Writing the new row id back lets a later delete(entity) or save target the same row.
            if (idField != null && idField.getAnnotation(Column.class).autoGen() && rowId != -1) {
                if (idField.getType() == int.class) {
                    idField.setInt(entity, (int) rowId);
                } else {
                    idField.setLong(entity, rowId);
                }
            }
        } catch (Exception e) {
            throw new DbException("saveOrUpdate failed", e);
        }
    }

    @Override
    public synchronized void delete(Object entity) throws DbException {
        try {
            Field idField = idField(entity.getClass());
            // Deletes by the id column only, so the entity's other fields do not matter; a class
            // with no isId column fails with IllegalArgumentException wrapped in DbException.
            delete(entity.getClass(), WhereBuilder.b(idField.getAnnotation(Column.class).name(), "=", idField.get(entity)));
        } catch (DbException e) {
            throw e;
        } catch (Exception e) {
            throw new DbException("delete failed", e);
        }
    }

    @Override
    public synchronized void delete(Class<?> entityType, WhereBuilder where) throws DbException {
        try {
            ensureTable(entityType);
            db.delete(tableName(entityType), where.getClause(), where.getArgs());
        } catch (Exception e) {
            throw new DbException("delete failed", e);
        }
    }

    @Override
    public <T> List<T> findAll(Class<T> entityType) throws DbException {
        return query(entityType, null, null, null, null);
    }

    @Override
    public <T> List<T> findLast(Class<T> entityType, String column, int count) throws DbException {
        // Sorting descending and limiting to count returns the newest rows first; for example,
        // column id with count 3 gives the three highest ids.
        return query(entityType, null, null, "\"" + column + "\" DESC", String.valueOf(count));
    }

    @Override
    public <T> Selector<T> selector(final Class<T> entityType) {
        return new Selector<T>() {
            private WhereBuilder where;

            // Each call narrows the filter; two calls produce "a" = ? AND "b" = ?.
            @Override
            public Selector<T> where(String column, String op, Object value) {
                where = where == null ? WhereBuilder.b(column, op, value) : where.and(column, op, value);
                return this;
            }

            @Override
            public T findFirst() throws DbException {
                // Limit 1 fetches at most one row; with no where, it returns whichever row SQLite
                // yields first.
                List<T> rows = query(entityType, where == null ? null : where.getClause(),
                        where == null ? null : where.getArgs(), null, "1");
                // Returns null, not an exception, when nothing matches.
                return rows.isEmpty() ? null : rows.get(0);
            }
        };
    }

    private synchronized <T> List<T> query(Class<T> type, String selection, String[] args,
                                           String orderBy, String limit) throws DbException {
        List<T> result = new ArrayList<>();
        try {
            ensureTable(type);
            try (Cursor cursor = db.query(tableName(type), null, selection, args, null, null, orderBy, limit)) {
                List<Field> fields = columns(type);
                while (cursor.moveToNext()) {
                    T entity = newInstance(type);
                    for (Field field : fields) {
                        // A column missing from the table or holding NULL leaves the field at the
                        // value set by the no-argument constructor.
                        int index = cursor.getColumnIndex(field.getAnnotation(Column.class).name());
                        if (index >= 0 && !cursor.isNull(index)) {
                            read(cursor, index, field, entity);
                        }
                    }
                    result.add(entity);
                }
            }
        } catch (Exception e) {
            throw new DbException("query failed", e);
        }
        return result;
    }

    /**
     * Not synchronized itself; each caller already holds the manager lock, which keeps
     * createdTables consistent.
     */
    private void ensureTable(Class<?> type) {
        if (createdTables.contains(type)) {
            return;
        }
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"").append(tableName(type)).append("\" (");
        List<Field> fields = columns(type);
        for (int i = 0; i < fields.size(); i++) {
            Field field = fields.get(i);
            Column column = field.getAnnotation(Column.class);
            // Column names are quoted, and the SQL type comes from sqlType, so an unmapped field
            // type becomes TEXT.
            sql.append(i == 0 ? "" : ", ").append('"').append(column.name()).append("\" ").append(sqlType(field.getType()));
            if (column.isId()) {
                // AUTOINCREMENT keeps SQLite from reusing the ids of deleted rows.
                sql.append(" PRIMARY KEY").append(column.autoGen() ? " AUTOINCREMENT" : "");
            }
            // property is appended verbatim, for example NOT NULL or UNIQUE.
            if (!column.property().isEmpty()) {
                sql.append(' ').append(column.property());
            }
        }
        db.execSQL(sql.append(')').toString());
        createdTables.add(type);
    }

    private static String tableName(Class<?> type) {
        Table table = type.getAnnotation(Table.class);
        if (table == null) {
            throw new IllegalArgumentException(type.getName() + " has no @Table");
        }
        return table.name();
    }

    private static List<Field> columns(Class<?> type) {
        List<Field> fields = new ArrayList<>();
        // Walks up the superclasses so inherited @Column fields are stored too, with subclass
        // fields first.
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (field.isAnnotationPresent(Column.class) && !Modifier.isStatic(field.getModifiers())) {
                    // setAccessible lets private fields be read and written directly.
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
        return fields;
    }

    private static Field idField(Class<?> type) {
        for (Field field : columns(type)) {
            if (field.getAnnotation(Column.class).isId()) {
                return field;
            }
        }
        throw new IllegalArgumentException(type.getName() + " has no id column");
    }

    private static String sqlType(Class<?> type) {
        if (type == int.class || type == long.class || type == boolean.class
                || type == Integer.class || type == Long.class || type == Boolean.class) {
            return "INTEGER";
        }
        if (type == float.class || type == double.class || type == Float.class || type == Double.class) {
            return "REAL";
        }
        // Any type that is not numeric or boolean, String included, is stored as TEXT.
        return "TEXT";
    }

    private static void put(ContentValues values, String name, Object value) {
        if (value == null) {
            values.putNull(name);
        } else if (value instanceof Boolean) {
            values.put(name, (Boolean) value ? 1 : 0);
        } else if (value instanceof Integer || value instanceof Long) {
            values.put(name, ((Number) value).longValue());
        } else if (value instanceof Float || value instanceof Double) {
            values.put(name, ((Number) value).doubleValue());
        } else {
            // Other types are stored as their String.valueOf text.
            values.put(name, String.valueOf(value));
        }
    }

    private static void read(Cursor cursor, int index, Field field, Object entity) throws IllegalAccessException {
        Class<?> type = field.getType();
        if (type == int.class || type == Integer.class) {
            field.set(entity, cursor.getInt(index));
        } else if (type == long.class || type == Long.class) {
            field.set(entity, cursor.getLong(index));
        } else if (type == boolean.class || type == Boolean.class) {
            field.set(entity, cursor.getInt(index) != 0);
        } else if (type == float.class || type == Float.class) {
            field.set(entity, cursor.getFloat(index));
        } else if (type == double.class || type == Double.class) {
            field.set(entity, cursor.getDouble(index));
        } else if (type == String.class) {
            // Field types other than these are left unset when reading, even though put stored
            // them as text.
            field.set(entity, cursor.getString(index));
        }
    }

    private static <T> T newInstance(Class<T> type) throws ReflectiveOperationException {
        // Entities need a no-argument constructor, which may be private.
        java.lang.reflect.Constructor<T> constructor = type.getDeclaredConstructor();
        constructor.setAccessible(true);
        return constructor.newInstance();
    }
}
