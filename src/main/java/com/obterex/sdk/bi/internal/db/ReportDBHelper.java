/*
 * Follows the same singleton access pattern as the cached-event helper, but over the BI database
 * configuration and ReportEvent rows. Reads return an empty list when the manager is missing or
 * the query throws. Writes are skipped when the manager is missing and logged when they fail.
 */
package com.obterex.sdk.bi.internal.db;

import com.milavia.sdk.base.log.FunLog;
import com.milavia.sdk.base.utils.thread.ThreadUtil;
import com.obterex.sdk.bi.bean.ReportEvent;
import com.obterex.sdk.core.orm.DbManager;
import com.obterex.sdk.core.orm.DbManagerImpl;
import com.obterex.sdk.core.orm.config.DbConfigs;

import java.util.ArrayList;
import java.util.List;

public class ReportDBHelper {

    private static volatile ReportDBHelper helper;

    private DbManager dbManager;

    /**
     * A failure to obtain the manager is only logged; every later call then takes its null-manager
     * early return.
     */
    public ReportDBHelper() {
        try {
            dbManager = DbManagerImpl.getInstance(DbConfigs.BI.getConfig());
        } catch (Throwable e) {
            FunLog.e(e.getMessage(), e);
        }
    }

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
     * 按id获取最新的几条事件
     */
    public List<ReportEvent> getLastEvent(int size) {
        if (dbManager == null) {
            return new ArrayList<>();
        }
        try {
            // Any query exception is swallowed without logging and reported as an empty list, so
            // callers cannot tell an empty table from an error.
            return dbManager.findLast(ReportEvent.class, "id", size);
        } catch (Exception e) {
            return new ArrayList<>();
        }
    }

    public void delete(List<ReportEvent> eventList) {
        if (dbManager == null) {
            return;
        }
        try {
            for (ReportEvent event : eventList) {
                // Null entries are skipped, but a throwing delete still aborts the remaining items
                // in the batch.
                if (event != null) {
                    dbManager.delete(event);
                }
            }
        } catch (Exception e) {
            FunLog.e("ReportDBHelper|delete", e);
        }
    }

    /**
     * 插入数据
     */
    public void insert(ReportEvent obj) {
        if (dbManager == null) {
            return;
        }
        try {
            dbManager.saveOrUpdate(obj);
            FunLog.v("ReportDBHelper insert event:{0}", obj.getEventData());
        } catch (Exception e) {
            FunLog.e("ReportDBHelper|insert", e);
        }
    }

    public void exec(Runnable runnable) {
        if (dbManager == null) {
            return;
        }
        ThreadUtil.exec(runnable);
    }
}
