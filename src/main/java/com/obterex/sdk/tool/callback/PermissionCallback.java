package com.obterex.sdk.tool.callback;

/**
 * Result of a permission check: code 0 when every permission is granted, otherwise -1 with the
 * denied permissions in permissionDetail.
 */
public interface PermissionCallback {

    void onResult(int code, String permissionDetail);
}
