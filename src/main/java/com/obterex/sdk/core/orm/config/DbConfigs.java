/*
 * Names the SDK's three database files, each at schema version 1, and builds each DaoConfig once
 * per constant for DbManagerImpl.getInstance.
 */
package com.obterex.sdk.core.orm.config;

import com.obterex.sdk.core.orm.DbManager;

/** The SDK's databases. */
public enum DbConfigs {
    BI("fp_bi.db", 1),
    BICACHE("fp_bi_cache.db", 1),
    ORDER("fp_order.db", 1);

    private final DbManager.DaoConfig config;

    DbConfigs(String dbName, int version) {
        config = new DbManager.DaoConfig(dbName, version);
    }

    public DbManager.DaoConfig getConfig() {
        return config;
    }
}
