/*
 * Manages the crash-catching plugin: installs it through a PluginLoader, forwards game lifecycle
 * events to it, and updates it. initPlugin starts a load with a CrashLoadCallback, which fills
 * crashCatchHandle, gameLife and installResult on this shared instance. Failures come back to
 * onInstallFailed, which posts a delayed retry while installCount is at most 3. updatePlugin
 * installs first when gameLife is still null, then doUpdatePlugin starts PluginUpdater with the
 * handle. Work queued through addDelayedTask is drained by runDelayedTasks after a successful
 * load.
 */
package fenlalia;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.obrevo.utils.WLCGConfigUtils;
import com.obrevo.utils.WLCGTAGUtils;
import com.obrevo.utils.WLCGTaskRunnable;
import com.obrevo.utils.log.WLLog;
import com.obrevo.utils.prototol.GameSchemeEnum;
import com.eldanex.bridge.IGetNode;
import com.eldanex.bridge.crashsdk.CrashCatchHandle;
import com.eldanex.bridge.crashsdk.ICrashCatch;
import com.eldanex.gamesdk.entity.PluginConfig;
import com.eldanex.gamesdk.entity.WLApplyPatchInfo;
import com.eldanex.gamesdk.entity.WLPluginInstallResult;
import com.eldanex.gamesdk.entity.WLUpdateBase;
import com.eldanex.gamesdk.listener.WLPluginInstallListener;
import com.eldanex.gamesdk.listener.WLPluginUpdateListener;

import java.util.Collections;
import java.util.LinkedList;
import java.util.concurrent.atomic.AtomicBoolean;

import pluginloader.PluginLoader;
import pluginservice.PluginUpdater;
import callback.PluginUpdateCallback;
import report.PluginReporter;
import report.UpdateChecker;

public final class FenlaLiaImpl implements FenlaLiaApi {

    /**
     * Shared by every instance. Each constructor call rewrites it with the base plugin settings,
     * and CrashLoadCallback loads it as the fallback when a non-base config fails.
     */
    public static final PluginConfig defaultConfig = new PluginConfig();

    public static final String logTag = WLCGTAGUtils.INSTANCE.buildPluginLogTAG("FenlaLia");
    /**
     * Set by initPlugin and cleared when the load callback finishes or onInstallFailed runs, so a
     * second load cannot start meanwhile.
     */
    public final AtomicBoolean installing = new AtomicBoolean(false);
    /**
     * Claimed by compareAndSet in doUpdatePlugin, so only one update starts at a time.
     */
    public final AtomicBoolean updating = new AtomicBoolean(false);

    public Context hostContext;
    public Context pluginContext;
    public CrashCatchHandle crashCatchHandle;
    /**
     * Null until a successful load. The lifecycle methods skip forwarding while it is null, and
     * updatePlugin uses it to decide whether to install first.
     */
    public ICrashCatch gameLife;
    /**
     * Non-null only after a successful load, after which initPlugin does nothing.
     */
    public WLPluginInstallResult installResult;
    public PluginConfig pluginConfig;
    public PluginLoader pluginLoader;
    /**
     * Each access locks on the list itself.
     */
    public LinkedList<WLCGTaskRunnable> taskList;
    /**
     * Incremented once per load started by initPlugin and compared against 3 in onInstallFailed.
     */
    public int installCount;
    /**
     * Fallback tenant used by doUpdatePlugin when the update request carries none.
     */
    public String tenantKey;
    /**
     * initParam goes to the crash plugin's init, and nodeListener is told when a node request
     * starts (getNodeList); nothing sets them yet. installState is set by init.
     */
    public String initParam;
    public int installState;
    public IGetNode nodeListener;

    {
        taskList = new LinkedList<>();
        installCount = 0;
    }

    public FenlaLiaImpl() {
        // These writes go to the static defaultConfig, so constructing any instance resets it to
        // these base values (pluginType 1, versions 150).
        defaultConfig.pluginType = 1; // 1 表示基础版本插件，0表示非基础版本插件
        defaultConfig.partKey = "wl_catchcrash";
        defaultConfig.pluginCacheDir = "wl_plugin/wl_catchcrash/150";
        defaultConfig.pluginName = "wl_catchcrash";
        defaultConfig.pluginFileName = "wl_catchcrash.apk";
        defaultConfig.baseVerCode = 150;
        defaultConfig.verCode = 150;

    }

    public static FenlaLiaImpl getInstance() {
        return FenlaLiaHolder.instance;
    }

    @Override
    public void onGameStart(GameSchemeEnum schemeEnum) {
        if (gameLife != null) {
            gameLife.onGameStart(schemeEnum);
        }
    }

    @Override
    public void onGamePause() {
        if (gameLife != null) {
            gameLife.onGamePause();
        }
    }

    @Override
    public void onGameResume() {
        if (gameLife != null) {
            gameLife.onGameResume();
        }
    }

    @Override
    public void onGameExit(boolean force) {
        if (gameLife != null) {
            gameLife.onGameExit(force);
        }
    }


    @Override
    public void updatePlugin(final WLUpdateBase base, final WLPluginUpdateListener listener, final PluginUpdateCallback builder) {
        // Nothing happens when UpdateChecker.canUpdate rejects the request. If the plugin is not
        // loaded yet, the update is handed to initPlugin inside a PendingUpdateListener instead of
        // running now.
        if (UpdateChecker.canUpdate(hostContext, base)) {
            if (gameLife != null) {
                doUpdatePlugin(base, listener, builder);
            } else {
                initPlugin(new PendingUpdateListener(this, base, listener, builder));
            }
        }
    }

    /**
     * 更新插件
     */
    public void doUpdatePlugin(final WLUpdateBase base, final WLPluginUpdateListener listener, final PluginUpdateCallback builder) {
        Log.i(logTag, "updatePluginReal");
        // Only the first caller proceeds. A concurrent call logs a warning and returns without
        // notifying its listener.
        if (!updating.compareAndSet(false, true)) {
            WLLog.w(logTag, "updatePlugin ing...,please wait");

        } else {
            final long startTime = System.currentTimeMillis();
            final WLApplyPatchInfo applyPatchInfo = new WLApplyPatchInfo();
            // An empty tenant key on the request is filled from the tenantKey field when that
            // field is non-empty; otherwise the request goes out unchanged.
            if (TextUtils.isEmpty(base.getTenantKey())) {
                WLLog.w(logTag, "channelId is null,will set channelId by tenantKey!");
                if (!TextUtils.isEmpty(tenantKey)) {
                    WLLog.v(logTag, "set channelId by tenantKey:" + tenantKey);
                    base.setTenantKey(tenantKey);
                }
            }
            // startTime is taken before the call, and the handler gets it together with the empty
            // WLApplyPatchInfo and both callbacks.
            PluginUpdater.startUpdate(hostContext, crashCatchHandle, base, new CrashUpdateResultHandler(this, applyPatchInfo, startTime, base, builder, listener));
        }

    }

    @Override
    public void uninstallPlugin() {

    }

    @Override
    public String getPluginName() {
        // pluginConfig must be set before these getters run. After a non-base load error it points
        // at defaultConfig.
        return pluginConfig.pluginName;
    }

    @Override
    public int getPluginVersionCode() {
        return pluginConfig.verCode;
    }

    @Override
    public int getPluginBaseVersionCode() {
        return pluginConfig.baseVerCode;
    }

    /**
     * Requires pluginLoader to be set, since it is used without a null check. Example: the first
     * call sets installing, raises installCount to 1 and starts the load; a second call before the
     * callback finishes only logs.
     */
    public void initPlugin(WLPluginInstallListener listener) {
        if (installResult != null) {
            Log.i(logTag, "initPlugin already done！");
        } else if (installing.get()) {
            WLLog.w(logTag, "initPlugin ing...,please wait");
        } else {
            installing.set(true);
            ++installCount;
            WLLog.v(logTag, "start install FenlaLia,current install count=" + installCount);
            pluginLoader.load(new CrashLoadCallback(this, listener));
        }
    }

    /**
     * Creates the list if it is null, then appends under the list's lock. Queued tasks run only
     * when runDelayedTasks is called.
     */
    public void addDelayedTask(WLCGTaskRunnable taskRunnable) {
        if (taskList == null) {
            taskList = new LinkedList<>();
        }

        Log.i(logTag, "off to task:" + taskRunnable.getTaskName());
        synchronized (taskList) {
            taskList.offer(taskRunnable);
        }
    }

    public void runDelayedTasks() {
        WLLog.i(logTag, "delayTaskList size：" + taskList.size());
        synchronized (taskList) {
            // Sorting uses WLCGTaskRunnable's natural ordering, so tasks run in that order rather
            // than insertion order. The lock is held while each task runs, so addDelayedTask on
            // another thread waits until all tasks are done.
            Collections.sort(taskList);

            while (!taskList.isEmpty()) {
                WLCGTaskRunnable taskRunnable = taskList.poll();
                if (taskRunnable != null) {
                    WLLog.i(logTag, "run task ：" + taskRunnable.getTaskName());
                    taskRunnable.run();
                }
            }

        }
    }

    /**
     * The failed result gets the current installCount. While the count is at most 3, a 121 report
     * is sent and a RetryInstallRunnable is posted after 1000 ms. At count 4 the result's own code
     * is reported instead and nothing is posted.
     */
    public void onInstallFailed(final WLPluginInstallResult result, final WLPluginInstallListener listener) {
        result.installCount = installCount;
        installing.set(false);
        if (installCount <= 3) {
            WLLog.v(logTag, Thread.currentThread().getName() + " install fail will retry,current install count=" + installCount);
            PluginReporter.report(hostContext, 121, result, false);
            WLCGConfigUtils.postDelay(new RetryInstallRunnable(this, listener), 1000L);
        } else {
            WLLog.w(logTag, Thread.currentThread().getName() + " install fail,already install count=" + installCount + " max install count=3");
            PluginReporter.report(hostContext, result.installResultCode, result, false);
        }

    }

}
