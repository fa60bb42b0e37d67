/*
 * Wraps the attribution database as a lazily created process-wide singleton that stores, reads
 * back and removes ReportEvent rows, and hands database work to a background thread. If opening
 * the database fails, dbManager stays null and every method then does nothing or returns an empty
 * list, so callers never see the failure.
 */
package com.obterex.sdk.attribution.db;

import com.milavia.sdk.base.log.FunLog;
import com.milavia.sdk.base.utils.thread.ThreadUtil;
import com.obterex.sdk.attribution.bean.ReportEvent;
import com.obterex.sdk.core.orm.DbManager;
import com.obterex.sdk.core.orm.DbManagerImpl;
import com.obterex.sdk.core.orm.config.DbConfigs;

import java.util.ArrayList;
import java.util.List;

public class ReportDBHelper {
    private static volatile ReportDBHelper helper;
    private DbManager dbManager;

    public ReportDBHelper() {
        try {
            // Any Throwable from opening the BI database is logged and swallowed, leaving
            // dbManager null for the guards in the methods below.
            dbManager = DbManagerImpl.getInstance(DbConfigs.BI.getConfig());
        } catch (Throwable e) {
            FunLog.e(e.getMessage(), e);
        }
    }


    /**
     * 获取单例
     *
     * @return
     */
    public static ReportDBHelper getInstance() {
        if (helper == null) {
            synchronized (ReportDBHelper.class) {
                if (helper == null) {
                    helper = new ReportDBHelper();
                }
            }
        }
        return helper;
    }

    /**
     * 最后ID倒排序
     *
     * @param size
     * @return
     */
    public List<ReportEvent> getLastEvent(int size) {
        if (dbManager == null) {
            return new ArrayList<>();
        }
        try {
            // Returns up to size rows, newest first by the id column; any exception gives an empty
            // list instead of propagating.
            return dbManager.findLast(ReportEvent.class, "id", size);
        } catch (Exception e) {
            return new ArrayList<>();
        }
    }


    /**
     * 删除
     *
     * @param list
     */
    public void delete(List<ReportEvent> list) {
        if (dbManager == null) {
            return;
        }
        try {
            // The catch sits outside the loop, so one failing delete ends the loop and the
            // remaining rows stay stored.
            for (ReportEvent reportEvent : list) {
                dbManager.delete(reportEvent);
            }
        } catch (Exception e) {
            FunLog.e("ReportDBHelper|delete", e);
        }
    }

    /**
     * 写入数据
     *
     * @param event
     */
    public void insert(ReportEvent event) {
        if (dbManager == null) {
            return;
        }
        try {
            dbManager.saveOrUpdate(event);
            FunLog.i("ReportDBHelper insert event:{3}", event.getEventData());
        } catch (Exception e) {
            FunLog.e("ReportDBHelper|insert", e);
        }
    }

    public void exec(Runnable runnable) {
        // With no database the runnable is dropped, not run.
        if (dbManager != null) {
            ThreadUtil.exec(runnable);
        }
    }
}
