/*
 * Holds SDK-wide state in one static instance: the application context, the current activity, a
 * foreground flag, a reporting interface and a global flag. Host activity lifecycle events arrive
 * through the on* methods, and each one is passed to every callback registered under a tag.
 * Registration and removal go through ThreadUtil.runOnUI. Each dispatch loops over a snapshot copy
 * of the map's values, so a change to the map during dispatch does not disturb the loop.
 * Fold-state changes from FPFoldUtil reach the same callbacks only after init has been called.
 */
package com.milavia.sdk.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.milavia.sdk.base.interfaces.BIInterface;
import com.milavia.sdk.base.interfaces.ICommonCallback;
import com.milavia.sdk.base.lifecycle.FunLifecycle;
import com.milavia.sdk.base.log.FunLog;
import com.milavia.sdk.base.utils.FPFoldUtil;
import com.milavia.sdk.base.utils.thread.ThreadUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

import org.json.JSONObject;

final class FunSdkInternal {
    /**
     * The single shared instance; the class is package-private, so other code in this package
     * reaches all state through this field.
     */
    static final FunSdkInternal sdk = new FunSdkInternal();

    /**
     * Holds the application context when one can be obtained, so keeping it does not keep an
     * activity alive.
     */
    private Context mAppContext;
    /**
     * Written by setActivity and by onCreated, so the most recently created activity replaces any
     * earlier one.
     */
    private Activity mActivity;
    /**
     * Starts false and stays false until the first onResumed; onPaused sets it back to false.
     */
    private boolean isAppInForeground = false;
    /**
     * Defaults to true until setGlobal is called.
     */
    private boolean isGlobal = true;

    /**
     * Keyed by tag: registering again with an equal tag replaces the earlier callback, and HashMap
     * also accepts a null tag and null values.
     */
    private final HashMap<Object, FunLifecycle.ILifecycleCallback> mLifecycleCallbacks =
            new HashMap<Object, FunLifecycle.ILifecycleCallback>();

    /**
     * A null argument leaves the stored context unchanged; otherwise the application context is
     * preferred, with the given context as fallback when getApplicationContext returns null.
     */
    void setAppContext(Context appContext) {
        if (appContext != null) {
            if (appContext.getApplicationContext() != null) {
                mAppContext = appContext.getApplicationContext();
            } else {
                mAppContext = appContext;
            }
        }
    }

    /**
     * Fills the context lazily from the current activity when setAppContext was never called;
     * returns null when neither was ever set.
     */
    Context getAppContext() {
        if (mAppContext == null) {
            if (mActivity != null) {
                mAppContext = mActivity.getApplicationContext();
            }
        }
        return mAppContext;
    }

    /**
     * Autoboxed from the primitive field, so the returned Boolean is never null.
     */
    Boolean isAppInForeground() {
        FunLog.d("isAppInForeground:"+isAppInForeground);
        return isAppInForeground;
    }

    void setActivity(Activity act) {
        mActivity = act;
    }

    Activity getActivity() {
        return mActivity;
    }

    /**
     * The put is posted through ThreadUtil.runOnUI instead of running inline, so map changes are
     * routed to the UI thread.
     */
    void registerLifecycleCallback(final Object tag, final FunLifecycle.ILifecycleCallback lifecycleCallback) {
        ThreadUtil.runOnUI(new Runnable() {
            @Override
            public void run() {
                mLifecycleCallbacks.put(tag, lifecycleCallback);
            }
        });
    }

    /**
     * Also posted to the UI thread; removing a tag that was never registered changes nothing.
     */
    void unregisterLifecycleCallback(final Object tag) {
        ThreadUtil.runOnUI(new Runnable() {
            @Override
            public void run() {
                mLifecycleCallbacks.remove(tag);
            }
        });
    }

    void onCreated(Activity activity, Bundle savedInstanceState) {
        // Stored before dispatch so callbacks that call getActivity during onCreated see the new
        // activity.
        mActivity = activity;
        // Null when nothing is registered, which is why every dispatch checks for null before
        // looping.
        Collection<FunLifecycle.ILifecycleCallback> lifecycleCallbacks = collectLifecycleCallbacks();
        if (lifecycleCallbacks != null) {
            for (FunLifecycle.ILifecycleCallback lifecycleCallback : lifecycleCallbacks) {
                // A null callback can sit in the map because put accepts null values, so each
                // entry is checked.
                if (lifecycleCallback != null) {
                    lifecycleCallback.onCreated(savedInstanceState);
                }
            }
        }
    }

    void onNewIntent(Intent intent) {
        Collection<FunLifecycle.ILifecycleCallback> lifecycleCallbacks = collectLifecycleCallbacks();
        if (lifecycleCallbacks != null) {
            for (FunLifecycle.ILifecycleCallback lifecycleCallback : lifecycleCallbacks) {
                if (lifecycleCallback != null) {
                    lifecycleCallback.onNewIntent(intent);
                }
            }
        }
    }

    void onStarted() {
        Collection<FunLifecycle.ILifecycleCallback> lifecycleCallbacks = collectLifecycleCallbacks();
        if (lifecycleCallbacks != null) {
            for (FunLifecycle.ILifecycleCallback lifecycleCallback : lifecycleCallbacks) {
                if (lifecycleCallback != null) {
                    lifecycleCallback.onStarted();
                }
            }
        }
    }

    void onRestarted() {
        Collection<FunLifecycle.ILifecycleCallback> lifecycleCallbacks = collectLifecycleCallbacks();
        if (lifecycleCallbacks != null) {
            for (FunLifecycle.ILifecycleCallback lifecycleCallback : lifecycleCallbacks) {
                if (lifecycleCallback != null) {
                    lifecycleCallback.onRestarted();
                }
            }
        }
    }

    void onResumed() {
        // Set before the callbacks run, so a callback that queries isAppInForeground already sees
        // true.
        isAppInForeground = true;
        FunLog.d("onResumed isAppInForeground: true");

        Collection<FunLifecycle.ILifecycleCallback> lifecycleCallbacks = collectLifecycleCallbacks();
        if (lifecycleCallbacks != null) {
            for (FunLifecycle.ILifecycleCallback lifecycleCallback : lifecycleCallbacks) {
                if (lifecycleCallback != null) {
                    lifecycleCallback.onResumed();
                }
            }
        }
    }

    void onPaused() {
        // Cleared before the callbacks run, so callbacks see false during onPaused.
        isAppInForeground = false;
        FunLog.d("onPaused isAppInForeground: false");

        Collection<FunLifecycle.ILifecycleCallback> lifecycleCallbacks = collectLifecycleCallbacks();
        if (lifecycleCallbacks != null) {
            for (FunLifecycle.ILifecycleCallback lifecycleCallback : lifecycleCallbacks) {
                if (lifecycleCallback != null) {
                    lifecycleCallback.onPaused();
                }
            }
        }
    }

    void onStopped() {
        Collection<FunLifecycle.ILifecycleCallback> lifecycleCallbacks = collectLifecycleCallbacks();
        if (lifecycleCallbacks != null) {
            for (FunLifecycle.ILifecycleCallback lifecycleCallback : lifecycleCallbacks) {
                if (lifecycleCallback != null) {
                    lifecycleCallback.onStopped();
                }
            }
        }
    }

    void onDestroyed() {
        // Only this dispatch swallows failures. Each callback is guarded on its own, so a throwing
        // callback is logged and the ones after it still run. In the other dispatch methods the
        // exception reaches the caller.
        try {
            Collection<FunLifecycle.ILifecycleCallback> lifecycleCallbacks = collectLifecycleCallbacks();
            if (lifecycleCallbacks != null) {
                for (FunLifecycle.ILifecycleCallback lifecycleCallback : lifecycleCallbacks) {
                    if (lifecycleCallback != null) {
                        try {
                            lifecycleCallback.onDestroyed();
                        } catch (Throwable throwable) {
                            FunLog.e("lifecycleCallback onDestroyed exception", throwable);
                        }
                    }
                }
            }
        } catch (Throwable ignored) {
            // callback failures during destroy are swallowed
        }
    }

    void onConfigurationChanged(Configuration configuration) {
        Collection<FunLifecycle.ILifecycleCallback> lifecycleCallbacks = collectLifecycleCallbacks();
        if (lifecycleCallbacks != null) {
            for (FunLifecycle.ILifecycleCallback lifecycleCallback : lifecycleCallbacks) {
                if (lifecycleCallback != null) {
                    lifecycleCallback.onConfigurationChanged(configuration);
                }
            }
        }
    }

    void onActivityResult(int requestCode, int resultCode, Intent data) {
        Collection<FunLifecycle.ILifecycleCallback> lifecycleCallbacks = collectLifecycleCallbacks();
        if (lifecycleCallbacks != null) {
            for (FunLifecycle.ILifecycleCallback lifecycleCallback : lifecycleCallbacks) {
                if (lifecycleCallback != null) {
                    lifecycleCallback.onActivityResult(requestCode, resultCode, data);
                }
            }
        }
    }

    void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        Collection<FunLifecycle.ILifecycleCallback> lifecycleCallbacks = collectLifecycleCallbacks();
        if (lifecycleCallbacks != null) {
            for (FunLifecycle.ILifecycleCallback lifecycleCallback : lifecycleCallbacks) {
                if (lifecycleCallback != null) {
                    lifecycleCallback.onRequestPermissionResult(requestCode, permissions, grantResults);
                }
            }
        }
    }

    /**
     * Returns null, not an empty list, when the map is empty. Otherwise it returns a new list, so
     * puts and removes made during a dispatch leave the running loop alone. The order follows
     * HashMap iteration, not registration order.
     */
    private Collection<FunLifecycle.ILifecycleCallback> collectLifecycleCallbacks() {
        if (mLifecycleCallbacks.isEmpty()) {
            return null;
        }
        // copy to new value
        return new ArrayList<FunLifecycle.ILifecycleCallback>(mLifecycleCallbacks.values());
    }

    /* 消息上报接口类实例 */
    private BIInterface mBiInterface;
    /**
     * 设置上报实例
     *
     * @param biInterface 消息上报接口类实例
     */
    public void setBiInterface(BIInterface biInterface) {
        mBiInterface = biInterface;
    }

    /**
     * 获取消息上报接口类实例
     *
     * @return BIInterface
     */
    public BIInterface getBiInterface() {
        return mBiInterface;
    }

    /**
     * 是否为海外版本
     *
     * @return boolean
     */
    @Deprecated
    public boolean isGlobal() {
        return isGlobal;
    }

    /**
     * 设置海外版本参数
     *
     * @param global boolean
     */
    @Deprecated
    public void setGlobal(boolean global) {
        isGlobal = global;
    }

    public void init(JSONObject json) {
        // 初始化并注册折叠屏状态监听
        FPFoldUtil.getInstance().init();
        // The listener is registered under this class's name as its key.
        FPFoldUtil.getInstance().registerCallback(this.getClass().getName(), new ICommonCallback<Boolean>() {
            @Override
            public void callback(Boolean isScreenFold) {
                // The same snapshot as the lifecycle dispatches, so callbacks registered through
                // registerLifecycleCallback also receive fold changes.
                final Collection<FunLifecycle.ILifecycleCallback> lifecycleCallbacks = collectLifecycleCallbacks();
                if (lifecycleCallbacks != null) {
                    for (FunLifecycle.ILifecycleCallback lifecycleCallback : lifecycleCallbacks) {
                        if (lifecycleCallback != null) {
                            // Each callback is guarded on its own, as in onDestroyed, so one
                            // throwing callback is logged and the rest still get the fold state.
                            try {
                                lifecycleCallback.onFoldStateChange(isScreenFold);
                            } catch (Throwable throwable) {
                                FunLog.e("lifecycleCallback onFoldStateChange exception", throwable);
                            }
                        }
                    }
                }
            }
        });
    }
}
