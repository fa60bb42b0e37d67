/*
 * Wraps an FPPermissionParam built from a permission type, optionally filled with a title, a
 * content line and OK/Cancel labels for the request dialog, and reports whether every permission
 * type held by that param is granted.
 */
package com.obterex.sdk.fpx.core.wrapper.permission;

import com.milavia.sdk.base.FunSdk;
import com.milavia.sdk.base.permissions.FPPermissionParam;
import com.milavia.sdk.base.permissions.FPermissionType;

public class PermissionInfo {

    private final FPPermissionParam param;

    public PermissionInfo(String title, FPermissionType type, String subTitle) {
        this.param = new FPPermissionParam(type);
        this.param.setTitle(title);
        this.param.setContent(subTitle);

        // Button labels use Android's stock ok/cancel strings, resolved through the application
        // context held by FunSdk, so they follow the device language.
        this.param.setGo(FunSdk.getAppContext().getString(android.R.string.ok));
        this.param.setCancel(FunSdk.getAppContext().getString(android.R.string.cancel));
    }

    /**
     * This constructor leaves the title, content and both button labels unset.
     */
    public PermissionInfo(FPermissionType type) {
        this.param = new FPPermissionParam(type);
    }

    public FPPermissionParam getParam() {
        return param;
    }

    /**
     * 检查组合权限
     */
    public boolean checkSelfPermission() {
        if (param != null) {
            FPermissionType[] pTypes = param.getFPermissionTypes();
            for (FPermissionType pType : pTypes) {
                // Any type whose checkPermission result is not 1 fails the whole combination, and
                // an empty type array yields true.
                if (pType.checkPermission() != 1) {
                    return false;
                }
            }
        }
        return true;
    }

}
