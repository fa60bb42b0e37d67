package com.obterex.sdk.fpx.core.wrapper.permission;

/**
 * Called when a permission request has finished, whatever its result.
 */
public interface OnPermissionWrapperListener {
    void onComplete();
}
