/*
 * Gives other modules the current user's account id, read from the FPXData singleton.
 */
package com.obterex.sdk.fpx.core.data;

import com.milavia.sdk.base.proxy.DataProxy;

/**
 * 为其它模块提供数据代理
 */
public class DataProxyImpl extends DataProxy.IData {
    @Override
    public String accountId() {
        return FPXData.getInstance().getUserData().accountId;
    }
}
