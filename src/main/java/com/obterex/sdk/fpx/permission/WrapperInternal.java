/*
 * Carries out the permission operations behind PermissionWrapper. init requests a startup batch of
 * permissions and calls the listener once when all of them have answered. checkPermissions reports
 * a single permission as "authorized" or "unauthorized". requestPermissions asks for one
 * permission with optional alert texts and reports the outcome through BaseWrapperManager's
 * "permission" callback. toAppSetting opens the app settings screen.
 */
package com.obterex.sdk.fpx.permission;

import android.app.Activity;
import android.text.TextUtils;

import com.milavia.sdk.base.FunSdk;
import com.milavia.sdk.base.log.FunLog;
import com.milavia.sdk.base.permissions.FPPermissionParam;
import com.milavia.sdk.base.permissions.FPermissionType;
import com.milavia.sdk.base.utils.FunJson;
import com.milavia.sdk.base.utils.FunMapUtil;
import com.milavia.sdk.base.utils.FunPermissionsUtil;
import com.obterex.sdk.fpx.core.wrapper.BaseWrapperManager;
import com.obterex.sdk.fpx.core.wrapper.interfaces.FuncImpler;
import com.obterex.sdk.fpx.core.wrapper.permission.OnPermissionWrapperListener;
import com.obterex.sdk.fpx.core.wrapper.permission.PermissionInfo;

import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

public final class WrapperInternal implements FuncImpler {

    /**
     * A null list or null listener returns without ever calling onComplete. Every other path calls
     * onComplete: at once when there is no activity or the list is empty, and otherwise after the
     * last request answers.
     */
    void init(List<PermissionInfo> permissions, OnPermissionWrapperListener listener) {
        if (null == permissions || null == listener) {
            return;
        }
        boolean isValidEnv = checkEnv();
        if (!isValidEnv) {
            FunLog.d("PermissionWrapper|int,环境检测失败:stop Permission init");
            listener.onComplete();
            return;
        }

        Activity topActivity = FunSdk.getActivity();
        if (null != topActivity) {
            if (permissions.isEmpty()) {
                listener.onComplete();
                return;
            }
            // The counter starts at the batch size. With 3 permissions, the callbacks take it to
            // 2, 1, then 0, and only the third callback, in whatever order they arrive, fires
            // onComplete. This relies on each request calling back.
            AtomicInteger remaining = new AtomicInteger(permissions.size());
            for (PermissionInfo item : permissions) {
                // onComplete is called once, after the last request finishes, and the result data is ignored.
                FunPermissionsUtil.requestPermissions(item.getParam(), resultData -> {
                    if (remaining.decrementAndGet() == 0) {
                        listener.onComplete();
                    }
                });
            }
        } else {
            FunLog.d("PermissionWrapper|int,环境检测失败:top activity == null");
            listener.onComplete();
        }
    }


    private boolean checkEnv() {
        Activity topActivity = FunSdk.getActivity();
        return null != topActivity;
    }

    /**
     * 跳转到应用设置页面
     */
    public void toAppSetting(Map<String, Object> params) {
        FunPermissionsUtil.openAppSetting();
    }

    /**
     * 查询授权
     */
    @SuppressWarnings("unused")
    @Deprecated
    public boolean checkPermission(Map<String, Object> params) {
        String type = FunMapUtil.getString(params, "permission", null);
        FunLog.d("checkPermission:" + type);
        if (TextUtils.isEmpty(type)) {
            return false;
        }

        return false;
    }

    /**
     * @param params "
     *               {
     *               permission:"gps/notify/storage"
     *               }
     */
    public String checkPermissions(Map<String, Object> params) {
        // A null or unrecognized permission string gives a null type and so "unauthorized". Only a
        // check result of exactly 1 yields "authorized".
        String permissionString = FunMapUtil.getString(params, "permission", null);
        FunLog.d("checkPermissions:" + permissionString);
        FPermissionType permissionType = FPermissionType.getPermissionType(permissionString);
        if (permissionType != null && FunPermissionsUtil.checkPermission(permissionType) == 1) {
            return "authorized";
        } else {
            return "unauthorized";
        }
    }


    @SuppressWarnings("unused")
    public void requestPermissions(Map<String, Object> params) {
        String type = FunMapUtil.getString(params, "permission", null);

        Map info = FunMapUtil.getData(params, "alert", null);

        // A missing or unrecognized type returns without any callback, so the caller never gets a
        // requestPermissions result in those cases.
        if (TextUtils.isEmpty(type)) {
            return;
        }

        FPermissionType permissionType = FPermissionType.getPermissionType(type);
        if (null == permissionType) {
            return;
        }

        FPPermissionParam permissionParam = new FPPermissionParam(permissionType);
        permissionParam.setTitle(FunMapUtil.getString(info, "title", null));
        permissionParam.setContent(FunMapUtil.getString(info, "content", null));
        permissionParam.setGo(FunMapUtil.getString(info, "go", null));
        permissionParam.setCancel(FunMapUtil.getString(info, "cancel", null));
        FunPermissionsUtil.requestPermissions(permissionParam, resultData -> {
            JSONObject jsonObject = new JSONObject();
            FunJson.put(jsonObject, "type", type);

            // granted defaults to 0 and is changed only for a non-empty result. Objects.equals
            // treats a missing entry for this type, or any value other than 1, as not granted.
            FunJson.put(jsonObject, "granted", 0);

            if (null != resultData && !resultData.isEmpty()) {
                boolean granted = Objects.equals(
                        resultData.get(permissionType),
                        Integer.valueOf(1)
                );
                FunJson.put(jsonObject, "granted", granted ? 1 : 0);
            }

            requestPermissionCallback(jsonObject);
        });
    }


    /**
     * Always reports code 1 ("complete"), even when the permission is denied. The actual outcome
     * is the "granted" field of the result.
     */
    private void requestPermissionCallback(JSONObject result) {
        BaseWrapperManager.getInstance().wrapperCallback(
                "permission",
                "requestPermissions",
                1,
                "request permission complete",
                result
        );
    }


}
