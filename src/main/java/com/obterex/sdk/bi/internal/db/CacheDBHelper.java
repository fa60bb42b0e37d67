/*
 * Wraps a lazily created singleton database manager for cached report events and offers
 * read-latest, batch delete, insert and background execution. Each operation first checks that the
 * manager exists. If construction failed, reads return an empty list, and writes and exec do
 * nothing.
 */
package com.obterex.sdk.bi.internal.db;

import com.milavia.sdk.base.log.FunLog;
import com.milavia.sdk.base.utils.thread.ThreadUtil;
import com.obterex.sdk.bi.bean.ReportCacheEvent;
import com.obterex.sdk.core.orm.DbManager;
import com.obterex.sdk.core.orm.DbManagerImpl;
import com.obterex.sdk.core.orm.config.DbConfigs;

import java.util.ArrayList;
import java.util.List;

public class CacheDBHelper {

    private static volatile CacheDBHelper helper;

    private DbManager dbManager;

    /**
     * Any Throwable from opening the database is logged and swallowed, leaving dbManager null for
     * the helper's lifetime.
     */
    public CacheDBHelper() {
        try {
            dbManager = DbManagerImpl.getInstance(DbConfigs.BICACHE.getConfig());
        } catch (Throwable e) {
            FunLog.e(e.getMessage(), e);
        }
    }

    /**
     * Double-checked locking; the volatile field makes the fully constructed instance visible to
     * other threads.
     */
    public static CacheDBHelper getInstance() {
        if (helper == null) {
            synchronized (CacheDBHelper.class) {
                if (helper == null) {
                    helper = new CacheDBHelper();
                }
            }
        }
        return helper;
    }

    /**
     * 按id获取最新的几条事件
     */
    public List<ReportCacheEvent> getLastEvent(int size) {
        if (dbManager == null) {
            return new ArrayList<>();
        }
        try {
            return dbManager.findLast(ReportCacheEvent.class, "id", size);
        } catch (Exception e) {
            return new ArrayList<>();
        }
    }

    public void delete(List<ReportCacheEvent> eventList) {
        if (dbManager == null) {
            return;
        }
        try {
            // The loop sits inside one try, so the first failing delete stops the batch while
            // earlier deletions remain.
            for (ReportCacheEvent event : eventList) {
                dbManager.delete(event);
            }
        } catch (Exception e) {
            FunLog.e("CacheDBHelper|delete", e);
        }
    }

    /**
     * 插入数据
     */
    public void insert(ReportCacheEvent obj) {
        if (dbManager == null) {
            return;
        }
        try {
            dbManager.saveOrUpdate(obj);
            FunLog.v("CacheDBHelper insert event: {0}", obj.getDetail());
        } catch (Exception e) {
            FunLog.e("CacheDBHelper|insert", e);
        }
    }

    /**
     * With no database the runnable is dropped rather than run, so callers cannot rely on it
     * executing.
     */
    public void exec(Runnable runnable) {
        if (dbManager == null) {
            return;
        }
        ThreadUtil.exec(runnable);
    }
}
