/*
 * Checks and requests permissions described by FPermissionType; in the Google PC environment only
 * audio and notification count as supported. A request first records already granted types as HAS
 * in the FPPermissionParam's state map. If anything still needs asking, a keyed callback is stored
 * in a static concurrent map under the param's hashCode, and startRequest opens
 * FPPermissionActivity for one pending entry, polling every 500 ms while that activity is
 * unfinished. callbackPermissions removes the callback for a code and runs it, forwarding the
 * states to the caller and possibly offering a dialog that opens the app settings page.
 */
package com.milavia.sdk.base.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.core.app.NotificationManagerCompat;

import com.milavia.sdk.base.FunSdk;
import com.milavia.sdk.base.environment.EnvChecker;
import com.milavia.sdk.base.environment.EnvRules;
import com.milavia.sdk.base.interfaces.ICommonCallback;
import com.milavia.sdk.base.interfaces.IKeyCommonCallback;
import com.milavia.sdk.base.log.FunLog;
import com.milavia.sdk.base.permissions.FPPermissionActivity;
import com.milavia.sdk.base.permissions.FPPermissionParam;
import com.milavia.sdk.base.permissions.FPermissionType;
import com.milavia.sdk.base.utils.thread.ThreadUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Permission processing tools
 */
public class FunPermissionsUtil {

    /**
     * These four states are the Integer values held in FPPermissionParam's permission map and
     * passed to callbacks; shouldLaunchPermissionActivity looks for NEED_REQUEST and
     * shouldShowSettings looks for GO_SETTING.
     */
    public static final int PERMISSION_STATE_GO_SETTING = -1;
    public static final int PERMISSION_STATE_NOT_SUPPORT = -2;
    public static final int PERMISSION_STATE_NEED_REQUEST = 0;
    public static final int PERMISSION_STATE_HAS = 1;

    /**
     * On Google PC, isPermissionSupported is true only for these types, so every other type is
     * reported as NOT_SUPPORT there instead of being requested.
     */
    private static final Set<FPermissionType> GOOGLE_PC_REQUESTABLE_PERMISSIONS = EnumSet.of(
            FPermissionType.AUDIO,
            FPermissionType.NOTIFICATION
    );

    /**
     * Cache permission callback
     *  key:   FPPermissionParam.hashCode()
     *  value: Permission callback
     */
    private final static Map<Integer, IKeyCommonCallback<FPPermissionParam,Map<FPermissionType, Integer>>> iCommonCallback = new ConcurrentHashMap<>();

    private FunPermissionsUtil() {

    }

    /**
     * Check whether a permission is authorized (high level)
     * @param permissionType Permission type
     * @return -1, Permission refused and prohibited authorization
     *          1, The permission is authorized
     *          0, No permission authorization
     *         -2, The permission is not supported
     */
    public static int checkPermission(FPermissionType permissionType) {
        // A null type returns GO_SETTING rather than failing, so callers see it like a permanently
        // refused permission.
        if(permissionType == null) {
            return PERMISSION_STATE_GO_SETTING;
        }

        if (!isPermissionSupported(permissionType, EnvChecker.isEnv(EnvRules.GOOGLE_PC))) {
            FunLog.i("FunPermissionsUtil.checkPermission > Google PC not support: {0}", permissionType);
            return PERMISSION_STATE_NOT_SUPPORT;
        }

        // Get Activity
        Activity activity = FunSdk.getActivity();

        // Enabled notifications count as granted
        if (permissionType == FPermissionType.NOTIFICATION
            && NotificationManagerCompat.from(activity).areNotificationsEnabled()) {
            // Enabled notifications short-circuit to HAS before the type's own check runs; every
            // other case falls through to FPermissionType.checkPermission.
            return PERMISSION_STATE_HAS;

        }

        return permissionType.checkPermission();
    }


    /**
     * Apply to dynamically grant authorization (high level)
     */
    public static void requestPermissions(
            FPPermissionParam requestParam
            , ICommonCallback<Map<FPermissionType, Integer>> iCommonCallback) {

        // A null param or an empty permission map requests nothing and hands the callback null, so
        // callers must handle a null result.
        if(requestParam == null || requestParam.getPermissions().isEmpty()) {
            if(iCommonCallback != null) {
                iCommonCallback.callback(null);
            }
            return;
        }

        if (EnvChecker.isEnv(EnvRules.GOOGLE_PC)){
            requestPermissionsOnGooglePc(requestParam, iCommonCallback);
        } else {
            requestPermissionsOriginal(requestParam, iCommonCallback);
        }

    }

    /**
     * Marks granted types as HAS. If all are granted, the callback gets the map immediately;
     * otherwise the wrapped callback is queued under the param's hashCode and the permission
     * activity is started.
     */
    private static void requestPermissionsOriginal(FPPermissionParam requestParam, ICommonCallback<Map<FPermissionType, Integer>> iCommonCallback) {
        FPermissionType[] types = requestParam.getFPermissionTypes();

        boolean needRequest = false;
        // When the permission is not authorized
        for (FPermissionType type : types) {
            int has = type.checkPermission();
            // Any state other than 1, including GO_SETTING, forces a request; such entries keep
            // whatever state the param already holds.
            if (has != 1) {
                needRequest = true;
            } else {
                requestParam.updatePermissionState(type, PERMISSION_STATE_HAS);
            }
        }
        if(!needRequest) {
            if(iCommonCallback != null) {
                iCommonCallback.callback(requestParam.getPermissions());
            }
            return;
        }

        // Keyed by hashCode, so a second request whose param has the same hashCode replaces the
        // pending callback.
        FunPermissionsUtil.iCommonCallback.put(requestParam.hashCode(), createPermissionCallback(requestParam, iCommonCallback));
        FunPermissionsUtil.startRequest();
    }

    /**
     * Request the permission of each Google PC, filtering PC unsupported permissions.
     * @param resultParam ( FPPermissionParam )
     * @param callback ( ICommonCallback )
     */
    private static void requestPermissionsOnGooglePc(FPPermissionParam resultParam, ICommonCallback<Map<FPermissionType, Integer>> callback) {
        List<FPermissionType> needValidPermissions = new ArrayList<>();
        FPermissionType[] permissions = resultParam.getFPermissionTypes();

        for (FPermissionType permission : permissions) {
            if(!isPermissionSupported(permission, true)) {
                // Unsupported types are marked NOT_SUPPORT and never sent to the permission
                // activity.
                resultParam.updatePermissionState(permission, PERMISSION_STATE_NOT_SUPPORT);
                FunLog.i("FunPermissionsUtil.requestPermissions > Google PC not support: {0}", permission);
                continue;
            }

            int has = permission.checkPermission();
            if (has == 1) {
                resultParam.updatePermissionState(permission, PERMISSION_STATE_HAS);
            } else {
                needValidPermissions.add(permission);
            }
        }

        // Built once so that both the immediate return and the deferred activity result go through
        // the same wrapper with its settings dialog logic.
        IKeyCommonCallback<FPPermissionParam,Map<FPermissionType,Integer>> finalCallback = createPermissionCallback(resultParam, callback);

        // Decides only from the param's state map: a NEED_REQUEST (0) value is needed to launch,
        // so states such as {AUDIO:1, NOTIFICATION:-2} return straight to the caller.
        if(!shouldLaunchPermissionActivity(resultParam.getPermissions())) {
            // There is no permission that needs to be applied directly
            finalCallback.callback(resultParam.getPermissions());
            return;
        }

        // A reduced param holding only the types still to ask for; it is the one sent to the
        // activity, so the dialog texts are copied onto it.
        final FPPermissionParam requestParam = new FPPermissionParam(needValidPermissions.toArray(new FPermissionType[0]));
        copyPermissionAlert(resultParam, requestParam);

        // Keyed by the reduced param. On result it merges each returned state back into
        // resultParam, so the caller receives states for every originally requested type,
        // including the HAS and NOT_SUPPORT ones set above.
        FunPermissionsUtil.iCommonCallback.put(requestParam.hashCode(), new IKeyCommonCallback<FPPermissionParam, Map<FPermissionType, Integer>>() {

            @Override
            public FPPermissionParam getKey() {
                return requestParam;
            }

            @Override
            public void callback(Map<FPermissionType, Integer> fpPermissionTypeIntegerMap) {
                // A null result is passed through as null instead of being merged.
                if(fpPermissionTypeIntegerMap == null) {
                    finalCallback.callback(null);
                    return;
                }

                for (Map.Entry<FPermissionType, Integer> entry : fpPermissionTypeIntegerMap.entrySet()) {
                    resultParam.updatePermissionState(entry.getKey(), entry.getValue());
                }

                finalCallback.callback(resultParam.getPermissions());
            }
        });

        FunPermissionsUtil.startRequest();
    }

    private static void copyPermissionAlert(FPPermissionParam origin, FPPermissionParam copy) {
        copy.setTitle(origin.getTitle());
        copy.setContent(origin.getContent());
        copy.setGo(origin.getGo());
        copy.setCancel(origin.getCancel());
    }

    /**
     * Wraps the caller's callback, which may be null. Results are forwarded first; a settings
     * dialog is then shown only when the result is non-empty, the param has dialog content, it is
     * not Google PC, and at least one state is GO_SETTING.
     */
    private static IKeyCommonCallback<FPPermissionParam, Map<FPermissionType, Integer>> createPermissionCallback(
            FPPermissionParam requestParam, ICommonCallback<Map<FPermissionType, Integer>> callback) {
        return new IKeyCommonCallback<FPPermissionParam, Map<FPermissionType, Integer>>() {
            @Override
            public FPPermissionParam getKey() {
                return requestParam;
            }

            @Override
            public void callback(Map<FPermissionType, Integer> permissionTypeIntegerMap) {
                if(callback != null) {
                    callback.callback(permissionTypeIntegerMap);
                }
                // The alert should be callback after the final request
                if(permissionTypeIntegerMap == null
                        || permissionTypeIntegerMap.isEmpty()
                        || TextUtils.isEmpty(requestParam.getContent())
                        || !shouldShowSettings(permissionTypeIntegerMap, EnvChecker.isEnv(EnvRules.GOOGLE_PC))
                ) {
                    return;
                }
                // The dialog is hosted by FunSdk's current activity; the positive button dismisses
                // it and opens the app details settings, and the negative button only dismisses.
                new AlertDialog.Builder(FunSdk.getActivity(), AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
                        .setTitle(requestParam.getTitle())
                        .setMessage(requestParam.getContent())
                        .setNegativeButton(requestParam.getCancel(), (dialog, which) -> dialog.dismiss())
                        .setPositiveButton(requestParam.getGo(), (dialog, which) -> {
                            dialog.dismiss();
                            openAppSetting();
                        }).show();
            }
        };
    }

    /**
     * Whether to dynamically ask for authorization
     * @param permissionType Permission type
     * @return true, any dynamic grant authorization
     *          false, will not be able to apply dynamically
     */
    public static boolean canRequest(FPermissionType permissionType) {
        if(permissionType == null) {
            return false;
        }

        if (!isPermissionSupported(permissionType, EnvChecker.isEnv(EnvRules.GOOGLE_PC))) {
            return false;
        }

        return permissionType.canRequest();
    }

    /**
     * Outside Google PC every type is supported. With isGooglePc true, AUDIO gives true and any
     * type outside the set gives false.
     */
    static boolean isPermissionSupported(FPermissionType permissionType, boolean isGooglePc) {
        return !isGooglePc || GOOGLE_PC_REQUESTABLE_PERMISSIONS.contains(permissionType);
    }

    /**
     * A null map means there is nothing to request.
     */
    static boolean shouldLaunchPermissionActivity(Map<FPermissionType, Integer> permissions) {
        return permissions != null && permissions.containsValue(PERMISSION_STATE_NEED_REQUEST);
    }

    /**
     * Google PC never shows the prompt, since openAppSetting does nothing there. Elsewhere a
     * single GO_SETTING (-1) state is enough, and Objects.equals tolerates null states.
     */
    static boolean shouldShowSettings(Map<FPermissionType, Integer> permissions, boolean isGooglePc) {
        if (isGooglePc) return false;
        if (permissions == null) return false;

        for (Integer state : permissions.values()) {
            if (Objects.equals(state, PERMISSION_STATE_GO_SETTING)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Go to the app settings page
     */
    public static void openAppSetting() {
        if(EnvChecker.isEnv(EnvRules.GOOGLE_PC)) {
            FunLog.i("FunPermissionsUtil.openAppSetting > Google PC does not support app settings");
        } else {
            try {
                Activity activity = FunSdk.getActivity();
                Intent localIntent = new Intent();
                localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); // Start the system app settings page
                localIntent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                // The package scheme with this app's package name selects its details page in
                // system settings.
                localIntent.setData(Uri.fromParts("package", activity.getPackageName(), null));
                activity.startActivity(localIntent);
            } catch (Throwable e) {
                // Any failure here, including the lack of a current activity, is only logged.
                FunLog.e("openAppSetting error", e);
            }
        }
    }


    /**
     * Return the FPPermissionType[] permission application results
     */
    public static void callbackPermissions(int permissionCode, Map<FPermissionType, Integer> ints){
        // Removing rather than getting means each callback fires at most once; a code with no
        // pending callback is ignored.
        ICommonCallback<Map<FPermissionType,Integer>> callback = FunPermissionsUtil.iCommonCallback.remove(permissionCode);
        if(callback != null) {
            callback.callback(ints);
        }
    }

    /**
     * Start applying permissions
     */
    private static void startRequest() {
        // Runs on the UI thread. While FPPermissionActivity reports it is not finished, it
        // re-posts itself after 500 ms, so only one permission activity is launched at a time.
        ThreadUtil.runOnUI(()->{
            if(!FPPermissionActivity.isFinish()) {
                ThreadUtil.runOnUI(FunPermissionsUtil::startRequest, 500);
                return;
            }

            // Only the first pending entry is launched per pass, and it stays in the map until
            // callbackPermissions removes it.
            Collection<IKeyCommonCallback<FPPermissionParam,Map<FPermissionType, Integer>>> list =  FunPermissionsUtil.iCommonCallback.values();
            if(list.isEmpty()) {
                return;
            }

            for (IKeyCommonCallback<FPPermissionParam,Map<FPermissionType, Integer>> permissionCallBack : list) {
                Intent i = new Intent(FunSdk.getActivity(), FPPermissionActivity.class);
                FPPermissionParam param = permissionCallBack.getKey();
                i.putExtra("PermissionParam", param);
                // The param's hashCode travels with the intent as the key callbackPermissions
                // later needs.
                i.putExtra("PermissionCode",  param.hashCode());
                FunSdk.getActivity().startActivity(i);
                // Marked unfinished right after launch so that later startRequest calls wait
                // instead of opening a second activity.
                FPPermissionActivity.setFinish(false);
                break;
            }
        });
    }
}
