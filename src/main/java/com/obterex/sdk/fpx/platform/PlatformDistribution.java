/*
 * Loads the platform templates named in a config list by reflection, stores each in an account,
 * pay or default slot, and runs caller code against them. init must run first: it fills the three
 * shared fields and binds each template to a context on the UI thread. distribute then hands a
 * callback the account and pay templates, each falling back to the default template when its own
 * slot is empty. The callback runs either on the game activity's UI thread or on the calling
 * thread.
 */
package com.obterex.sdk.fpx.platform;

import android.app.Activity;
import android.content.Context;

import com.milavia.sdk.base.log.FunLog;
import com.milavia.sdk.base.utils.thread.ThreadUtil;
import com.obterex.sdk.fpx.core.base.ActivityStackManager;
import com.obterex.sdk.fpx.core.utils.ClassUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 平台功能分发类，通过反射获取对应的SDK template，并执行对应方法
 */
public class PlatformDistribution {

    /**
     * Created eagerly, so getInstance needs no locking.
     */
    private static final PlatformDistribution mInstance = new PlatformDistribution();

    // 登陆template
    private PlatformTemplate mAccountTemplate;
    // 支付template
    private PlatformTemplate mPayTemplate;
    // 默认template
    private PlatformTemplate mPlatformTemplate;

    private PlatformDistribution() {
    }

    public static PlatformDistribution getInstance() {
        return mInstance;
    }

    /**
     * 初始化wrapper
     **/
    public void init(final Context context, JSONArray loginConfigList) {
        // 获取对应的template并保存
        for (int i = 0; i < loginConfigList.length(); ++i) {
            JSONObject config = loginConfigList.optJSONObject(i);
            if (config == null) {
                continue;
            }

            // checkClass is called before getInstance, so only names that pass it are
            // instantiated; an empty or rejected name leaves loginWrapper null.
            final String className = config.optString("plugin_class_name");
            PlatformTemplate loginWrapper = null;
            if (ClassUtils.checkClass(className, PlatformTemplate.class)) {
                loginWrapper = ClassUtils.getInstance(className, PlatformTemplate.class);
            }
            if (loginWrapper == null) {
                return;
            }

            // A missing sdk_type reads as an empty string and goes to the default slot; a later
            // entry of the same type replaces an earlier one.
            switch (config.optString("sdk_type")) {
                case "ChannelUseTypeOnlyLogin":
                    mAccountTemplate = loginWrapper;
                    break;
                case "ChannelUseTypeOnlyPay":
                    mPayTemplate = loginWrapper;
                    break;
                default:
                    mPlatformTemplate = loginWrapper;
            }

            final PlatformTemplate finalLoginWrapper = loginWrapper;
            // 在UI线程绑定上下文
            ThreadUtil.runOnUI(() -> {
                // The JSONObject form is tried first; if the template returns false, it receives
                // the same config as a JSON string.
                if (!finalLoginWrapper.attachBaseContext(context, config)) {
                    finalLoginWrapper.attachBaseContext(context, config.toString());
                }
            });
        }
    }

    /**
     * 获取账号Template
     */
    public PlatformTemplate getAccountTemplate() {
        // Falls back to the default template; returns null if neither template was loaded.
        return mAccountTemplate != null ? mAccountTemplate : mPlatformTemplate;
    }

    /**
     * 获取支付Template
     */
    public PlatformTemplate getPayTemplate() {
        return mPayTemplate != null ? mPayTemplate : mPlatformTemplate;
    }

    /**
     * 执行template方法，按runOnUI决定是否在UI线程
     **/
    public void distribute(ImplRunnable implRunnable, boolean runOnUI) {
        // Errors are only logged, without the exception itself.
        distribute(implRunnable, throwable -> FunLog.e("PlatformDistribution.distribute error"), runOnUI);
    }

    /**
     * 执行template方法，UI线程
     **/
    public void distribute(ImplRunnable implRunnable, ImplErrorRunnable implErrorRunnable) {
        // Defaults to running on the UI thread.
        distribute(implRunnable, implErrorRunnable, true);
    }

    /**
     * 执行template方法
     **/
    public void distribute(ImplRunnable implRunnable, ImplErrorRunnable implErrorRunnable, boolean runOnUI) {
        // With no template loaded, neither the work nor the error callback runs.
        if (mPlatformTemplate == null && mPayTemplate == null && mAccountTemplate == null) {
            FunLog.w("call loginWrapper = null  can not do this interface");
            return;
        }

        if (runOnUI) { // 运行在UI线程
            // Without a game activity the work is dropped after a warning, and the error callback
            // is not called.
            Activity activity = ActivityStackManager.getInstance().getGameActivity();
            if (activity != null) {
                activity.runOnUiThread(() -> runImpl(implRunnable, implErrorRunnable));
            } else {
                FunLog.w("PlatformWrapper.getInstance().getActivity() == null");
            }
        } else {
            runImpl(implRunnable, implErrorRunnable);
        }
    }

    private void runImpl(ImplRunnable implRunnable, ImplErrorRunnable implErrorRunnable) {
        try {
            // Uses the same fallbacks as the getters: account or default first, then pay or
            // default.
            implRunnable.run(mAccountTemplate == null ? mPlatformTemplate : mAccountTemplate,
                    mPayTemplate == null ? mPlatformTemplate : mPayTemplate);
        } catch (Exception e) {
            // Only Exception is caught; the error callback runs before the warning is logged.
            implErrorRunnable.run(e);
            FunLog.w("PlatformDistribution::runImpl > impl exception", e);
        }
    }

    public interface ImplRunnable {
        void run(PlatformTemplate loginWrapper, PlatformTemplate payWrapper);
    }

    public interface ImplErrorRunnable {
        void run(Exception e);
    }

    /**
     * The form callers write: call gets the account and pay templates that run hands over.
     */
    public interface DistributeCall extends ImplRunnable {
        /**
         * This is the single abstract method, so lambdas can target it, because run has a default
         * body.
         */
        void call(PlatformTemplate account, PlatformTemplate pay);

        @Override
        default void run(PlatformTemplate loginWrapper, PlatformTemplate payWrapper) {
            call(loginWrapper, payWrapper);
        }
    }
}
