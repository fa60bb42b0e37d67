/*
 * Singleton permission wrapper for the FPX wrapper system. It holds a single WrapperInternal and
 * forwards checkPermissions, init and named function calls to it. collectFuncImpler exposes that
 * same object as the wrapper's only function implementer.
 */
package com.obterex.sdk.fpx.permission;

import com.milavia.sdk.base.log.FunLog;
import com.obterex.sdk.fpx.core.utils.ClassUtils;
import com.obterex.sdk.fpx.core.wrapper.WrapperLifecycleTemplate;
import com.obterex.sdk.fpx.core.wrapper.interfaces.FuncImpler;
import com.obterex.sdk.fpx.core.wrapper.permission.OnPermissionWrapperListener;
import com.obterex.sdk.fpx.core.wrapper.permission.PermissionBaseWrapper;
import com.obterex.sdk.fpx.core.wrapper.permission.PermissionInfo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public class PermissionWrapper extends PermissionBaseWrapper {


    private static PermissionWrapper sInstance;

    static {
        FunLog.logVersion("fpx.wrapper.permission", "26.7.1", "26.7.0", "210e8b47c59dc8dcf8b8b834df1b446918c5aaa4");
    }

    /**
     * Lazily created. The method is synchronized so concurrent first calls cannot create two
     * instances.
     */
    public static synchronized PermissionWrapper getInstance() {
        if (sInstance == null) {
            sInstance = new PermissionWrapper();
        }
        return sInstance;
    }

    /**
     * The one internal object shared by every delegating method and returned from
     * collectFuncImpler.
     */
    private final WrapperInternal mInternal = new WrapperInternal();

    private PermissionWrapper() {
    }


    @Override
    public String getWrapperName() {
        return getClass().getName();
    }

    @Override
    public String getWrapperVersion() {
        return "26.7.0";
    }

    @Override
    public WrapperLifecycleTemplate getWrapperLifecycleTemplate() {
        return null;
    }

    @Override
    public String checkPermissions(Map<String, Object> param) {

        return mInternal.checkPermissions(param);
    }

    @Override
    public void init(List<PermissionInfo> permissions, OnPermissionWrapperListener listener) {
        mInternal.init(permissions, listener);
    }

    @Override
    public Object callFunction(String functionName, Map<String, Object> params) {
        // Named calls are handed to ClassUtils.invoke with mInternal as the target and
        // "permission" as the group tag.
        return ClassUtils.invoke(mInternal, "permission", functionName, params);
    }

    @Override
    public Collection<? extends FuncImpler> collectFuncImpler() {
        List<FuncImpler> result = new ArrayList<>();
        result.add(mInternal);
        return result;
    }

}
