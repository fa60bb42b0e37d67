/*
 * Abstract base for permission wrappers: subclasses must implement the init that takes
 * PermissionInfo entries and a permission listener, while the map-based init only delegates to
 * BaseCoreWrapper and checkPermissions returns null unless overridden.
 */
package com.obterex.sdk.fpx.core.wrapper.permission;

import com.obterex.sdk.fpx.core.base.OnWrapperListener;
import com.obterex.sdk.fpx.core.wrapper.BaseCoreWrapper;

import java.util.List;
import java.util.Map;

/**
 * 权限 Wrapper 基类
 **/
public abstract class PermissionBaseWrapper extends BaseCoreWrapper {

    @Override
    public void init(Map<String, String> map, OnWrapperListener listener) {
        super.init(map, listener);
    }

    public abstract void init(List<PermissionInfo> list, OnPermissionWrapperListener listener);

    public String checkPermissions(Map<String, Object> params) {
        return null;
    }

}
