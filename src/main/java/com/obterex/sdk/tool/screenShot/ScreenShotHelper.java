/*
 * Screenshot entry point kept as a lazily created single instance. registerScreenShotListener
 * picks the media-read permission for the running platform and asks for it. Only on a grant does
 * it create a ScreenShotManager on the UI thread, start it listening and register a lifecycle
 * callback that restarts and stops it. screenShot then forwards to the manager, but only after
 * such a grant.
 */
package com.obterex.sdk.tool.screenShot;

import android.Manifest;
import android.content.Intent;
import android.os.Build;

import com.milavia.sdk.base.FunSdk;
import com.milavia.sdk.base.environment.EnvChecker;
import com.milavia.sdk.base.environment.EnvRules;
import com.milavia.sdk.base.lifecycle.FunLifecycle;
import com.milavia.sdk.base.log.FunLog;
import com.milavia.sdk.base.utils.thread.ThreadUtil;
import com.obterex.sdk.tool.util.PermissionUtils;

public class ScreenShotHelper {

    private static ScreenShotHelper screenShot = null;
    private ScreenShotManager manager = null;

    /**
     * Set only by the permission callback; screenShot does nothing while it is false.
     */
    private boolean hasPermission = false;

    /**
     * The listener form FPXToolsScreenShots passes in: the path of each screenshot.
     */
    public interface OnScreenStateListener extends ScreenShotManager.OnScreenShotListener {
    }

    public static ScreenShotHelper getInstance() {
        if (null == screenShot) {
            screenShot = new ScreenShotHelper();
        }
        return screenShot;
    }

    public void registerScreenShotListener(ScreenShotManager.OnScreenShotListener listener) {
        // Without a current activity, nothing is requested and no listener is registered.
        if (FunSdk.getActivity() == null) {
            return;
        }
        try {
            boolean googlePc = EnvChecker.isEnv(EnvRules.GOOGLE_PC);
            String requiredPermission = requiredMediaPermission(Build.VERSION.SDK_INT, googlePc);
            // A null permission means the environment is not supported, so listening is never
            // started.
            if (requiredPermission == null) {
                hasPermission = false;
                FunLog.i("ScreenShotHelper::registerScreenShotListener > not supported, googlePc:{0}, sdkInt:{1}",
                        googlePc, Build.VERSION.SDK_INT);
                return;
            }
            PermissionUtils.checkOrRequestPermissions(FunSdk.getActivity(),
                    new String[]{requiredPermission},
                    (code, message) -> {
                        // Code 0 is the only result treated as granted; any other code leaves the
                        // manager untouched.
                        if (code == 0) {
                            hasPermission = true;
                            ThreadUtil.runOnUI(() -> {
                                // The manager is created once and reused by later granted
                                // registrations, which only replace its listener.
                                if (manager == null) {
                                    manager = ScreenShotManager.newInstance(FunSdk.getActivity());
                                }
                                manager.setListener(listener);
                                manager.startListen();
                                // Registered under the key "FPScreenShot": listening restarts on
                                // each resume and stops on each stop.
                                FunSdk.registerLifecycleCallback("FPScreenShot", new FunLifecycle.LifecycleCallback() {
                                    @Override
                                    public void onResumed() {
                                        FunLog.i("ScreenShotHelper", "onResumed");
                                        if (manager != null) {
                                            manager.startListen();
                                        }
                                    }

                                    @Override
                                    public void onStopped() {
                                        FunLog.i("ScreenShotHelper", "onStopped");
                                        if (manager != null) {
                                            manager.stopListen();
                                        }
                                    }
                                });
                            });
                        } else {
                            hasPermission = false;
                            FunLog.w("ScreenShotHelper", "无权限");
                        }
                    });
        } catch (Throwable throwable) {
            FunLog.e("ScreenShotHelper registerScreenShotListener error: ", throwable);
        }
    }

    /**
     * Used by registerScreenShotListener. With googlePc true it returns null at any API level;
     * otherwise API 33 (TIRAMISU) or above gives READ_MEDIA_IMAGES, and 32 or below gives
     * READ_EXTERNAL_STORAGE.
     */
    static String requiredMediaPermission(int sdkInt, boolean googlePc) {
        if (googlePc) {
            return null;
        }
        return sdkInt >= Build.VERSION_CODES.TIRAMISU
                ? Manifest.permission.READ_MEDIA_IMAGES
                : Manifest.permission.READ_EXTERNAL_STORAGE;
    }

    public void screenShot() {
        if (hasPermission && manager != null) {
            manager.screenShots();
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

}
