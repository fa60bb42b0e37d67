/*
 * Lazily created singleton that stores FpxOrderInfo rows in the order database and reads, lists
 * and deletes them by orderId. Each database call runs inside a try that logs any Throwable
 * instead of throwing it.
 */
package com.obterex.sdk.fpx.platform.info.pay;

import android.text.TextUtils;

import com.milavia.sdk.base.log.FunLog;
import com.obterex.sdk.core.orm.DbManager;
import com.obterex.sdk.core.orm.DbManagerImpl;
import com.obterex.sdk.core.orm.config.DbConfigs;
import com.obterex.sdk.core.orm.sqlite.WhereBuilder;

import java.util.List;

public final class OrderDbManager {

    private static OrderDbManager instance;
    private DbManager orderDB;

    /**
     * If opening the database fails, orderDB stays null, and each later call then fails inside its
     * own try and is only logged.
     */
    private OrderDbManager() {
        try {
            orderDB = DbManagerImpl.getInstance(DbConfigs.ORDER.getConfig());
        } catch (Throwable e) {
            FunLog.e(e.getMessage(), e);
        }
    }

    public static synchronized OrderDbManager getInstance() {
        if (instance == null) {
            instance = new OrderDbManager();
        }
        return instance;
    }

    /**
     * Returns null for a null or empty orderId. When no row matches or the query fails, it returns
     * a new order holding only that orderId, so a non-null result does not prove the order is
     * stored.
     */
    public FpxOrderInfo getOrder(String orderId) {
        if (TextUtils.isEmpty(orderId)) {
            return null;
        }
        FpxOrderInfo mOrder = null;
        try {
            mOrder = orderDB.selector(FpxOrderInfo.class).where("orderId", "=", orderId).findFirst();
        } catch (Throwable e) {
            FunLog.e(e.getMessage(), e);
        }
        if (mOrder == null) {
            mOrder = new FpxOrderInfo();
            mOrder.setOrderId(orderId);
        }
        return mOrder;
    }

    public void addOrder(FpxOrderInfo orderInfo) {
        try {
            orderDB.saveOrUpdate(orderInfo);
        } catch (Throwable e) {
            FunLog.e(e.getMessage(), e);
        }
    }

    /**
     * Returns null, not an empty list, when the query fails.
     */
    public List<FpxOrderInfo> getOrders() {
        try {
            return orderDB.findAll(FpxOrderInfo.class);
        } catch (Throwable e) {
            FunLog.e(e.getMessage(), e);
        }
        return null;
    }

    public void deleteOrder(String orderId) {
        try {
            WhereBuilder builder = WhereBuilder.b("orderId", "=", orderId);
            orderDB.delete(FpxOrderInfo.class, builder);
        } catch (Throwable e) {
            FunLog.e(e.getMessage(), e);
        }
    }
}
