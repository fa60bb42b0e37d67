package com.obterex.sdk.core.orm;

import com.obterex.sdk.core.orm.sqlite.WhereBuilder;

import java.util.List;

/** Stores objects of @Table classes in one SQLite database. */
public interface DbManager {

    void saveOrUpdate(Object entity) throws DbException;

    void delete(Object entity) throws DbException;

    void delete(Class<?> entityType, WhereBuilder where) throws DbException;

    <T> List<T> findAll(Class<T> entityType) throws DbException;

    /** The last count rows by the given column, the last first. */
    <T> List<T> findLast(Class<T> entityType, String column, int count) throws DbException;

    <T> Selector<T> selector(Class<T> entityType);

    interface Selector<T> {
        Selector<T> where(String column, String op, Object value);

        T findFirst() throws DbException;
    }

    /** A database's file name and schema version. */
    final class DaoConfig {
        private final String dbName;
        private final int dbVersion;

        public DaoConfig(String dbName, int dbVersion) {
            this.dbName = dbName;
            this.dbVersion = dbVersion;
        }

        public String getDbName() {
            return dbName;
        }

        public int getDbVersion() {
            return dbVersion;
        }
    }
}
