/*
 * Runs the install life cycle of one game plugin and holds the tasks and callbacks that wait for
 * it. initPlugin starts an attempt through the installer. A failed attempt goes to installFail,
 * which schedules a retry one second later until three attempts have been counted, then stores the
 * failure and fails the waiting callbacks. A successful load goes to onInstallResult, which
 * publishes the game and drains the queued tasks on the main thread. Callers that need the game
 * ask isGameReady first and, if it is false, queue work through addPendingTask. Plugin updates run
 * one at a time behind the updating flag.
 */
package fenlalia;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import callback.ErrorCallback;
import callback.PluginUpdateCallback;

import com.obrevo.solid.callback.WLCGStreamListener;
import com.obrevo.utils.WLCGConfigUtils;
import com.obrevo.utils.WLCGResUtils;
import com.obrevo.utils.WLCGTAGUtils;
import com.obrevo.utils.WLCGTaskRunnable;
import com.obrevo.utils.log.WLLog;
import com.obrevo.utils.prototol.GameSchemeEnum;
import com.eldanex.bridge.WLCGGame;
import com.eldanex.bridge.WLCGGameHandle;
import com.eldanex.bridge.WLCGPluginInfo;
import com.eldanex.bridge.listener.ResultCallBackListener;
import com.eldanex.bridge.listener.WLCGListener;
import com.eldanex.gamesdk.CloudGameService;
import com.eldanex.gamesdk.R;
import com.eldanex.gamesdk.entity.PluginConfig;
import com.eldanex.gamesdk.entity.WLApplyPatchInfo;
import com.eldanex.gamesdk.entity.WLPluginInstallResult;
import com.eldanex.gamesdk.entity.WLUpdateBase;
import com.eldanex.gamesdk.listener.WLPluginInstallListener;
import com.eldanex.gamesdk.listener.WLPluginUpdateListener;

import install.PluginInstaller;
import pluginloader.PluginLoader;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import report.PluginReporter;
import report.UpdateChecker;
import update.PluginUpdater;

public final class GamePluginManager implements FenlaLiaApi {
   /**
    * The base plugin's config, the one shipped with the app. Static and shared: each constructor
    * call writes the same values into this one object.
    */
   public static final PluginConfig basePluginInfo = new PluginConfig();
   public static final String TAG = WLCGTAGUtils.INSTANCE.buildPluginLogTAG("GamePlugin");
   /**
    * Tag for the update path's log lines, also used by UpdateResultRunnable.
    */
   public static final String updatePluginTag = WLCGTAGUtils.INSTANCE.buildPluginLogTAG("updatePlugin");
   /**
    * When this is non-null, initPlugin treats the install as done and replays this result to the
    * current listener instead of installing again.
    */
   public WLPluginInstallResult installResult;
   public WLPluginInstallResult failedInstallResult;
   /**
    * Fallback tenant key that updatePluginReal copies into an update request whose own tenant key
    * is empty.
    */
   public String channelKey;
   public WLCGGame game;
   /**
    * The three version and name getters read from this config, so it must be set before any of
    * them is called.
    */
   public PluginConfig config;
   public Context appContext;
   public WLPluginInstallListener installListener;
   public WLCGGameHandle pluginInfo;
   public Context pluginContext;
   public PluginInstaller installer = new PluginInstaller();
   public PluginLoader pluginLoader;
   /**
    * Set by init (0) and by setPluginAutoUpdate; nothing here reads them yet.
    */
   public int installState;
   public boolean autoUpdate;
   /**
    * Tasks waiting for the game. Cleared on final install failure and on game exit. addPendingTask
    * recreates the list if it is null.
    */
   public LinkedList pendingTasks = new LinkedList<>();
   /**
    * Waiting listeners by key. installFailCallback notifies each ResultCallBackListener or
    * WLCGListener value and removes every entry. onGameExit empties the map without notifying
    * anyone.
    */
   public final HashMap callbacks = new HashMap<>();
   /**
    * Counts install attempts, retries included, and is incremented in initPlugin. installFail
    * compares it with 3 and copies it into the result it reports.
    */
   public int installCount = 0;
   /**
    * Set when an attempt starts and cleared only in pluginInstallCallback. During the one-second
    * retry delay it stays true, so initPlugin and isGameReady both treat the install as still
    * running.
    */
   public boolean installing = false;
   /**
    * Held true from the compareAndSet in updatePluginReal, so a second update request is dropped
    * while the flag is set.
    */
   public final AtomicBoolean updating = new AtomicBoolean(false);
   /**
    * canInitPlugin and initCalled together gate addPendingTask. isGameReady also uses them to
    * choose which error, if any, to report.
    */
   public boolean canInitPlugin = false;
   public boolean initCalled = false;
   public boolean active = true;
   /**
    * Cleared by resetRunning.
    */
   public final AtomicBoolean running = new AtomicBoolean(false);

   /**
    * Starts baseVerCode and verCode at the same number, and the cache directory path ends in that
    * same number.
    */
   public GamePluginManager() {
      PluginConfig defaultConfig = basePluginInfo;
      defaultConfig.pluginType = 1;
      defaultConfig.partKey = "wl_game";
      defaultConfig.pluginCacheDir = "wl_plugin/wl_game/2015004";
      defaultConfig.pluginName = "wl_game";
      defaultConfig.pluginFileName = "wl_game.apk";
      defaultConfig.baseVerCode = 2015004;
      defaultConfig.verCode = 2015004;
   }

   public static GamePluginManager getInstance() {
      return GamePluginHolder.gamePlugin;
   }

   /**
    * Locks GamePluginHolder.gamePlugin rather than this. That is the same monitor that
    * addPendingTask and onInstallResult use only when this manager is the holder's instance.
    */
   public final void installFailCallback() {
      try {
         synchronized (GamePluginHolder.gamePlugin) {
            WLLog.d(TAG, "WLCGResultListener will call error ");
            Iterator iterator = this.callbacks.entrySet().iterator();
            while(iterator.hasNext()) {
               Map.Entry entry = (Map.Entry)iterator.next();
               WLLog.v(TAG, "key:" + (String)entry.getKey());
               Object value = entry.getValue();
               if(value != null && this.failedInstallResult != null) {
                  // The text shows failedInstallResult.errorCode, while the code passed to the
                  // listener is installResultCode.
                  String message = WLCGResUtils.INSTANCE.getString(R.string.wl_plugin_install_fail, Integer.valueOf(this.failedInstallResult.errorCode));
                  if(value instanceof ResultCallBackListener) {
                     ((ResultCallBackListener)value).error(this.failedInstallResult.installResultCode, message);
                  } else if(value instanceof WLCGListener) {
                     ((WLCGListener)value).startGameError(this.failedInstallResult.installResultCode, "", message);
                     // A WLCGListener failure is also passed on to the service's stream listener,
                     // if one is set.
                     WLCGStreamListener streamListener = CloudGameService.getInstance().streamListener;
                     if(streamListener != null) {
                        streamListener.onStartGameFail(this.failedInstallResult.installResultCode, message);
                     }
                  }
               }

               // Every entry is removed, including those skipped for a null value or a missing
               // failure. Removing through the iterator avoids the ConcurrentModificationException
               // that removing from the map would cause during the walk.
               iterator.remove();
            }
            this.pendingTasks.clear();
         }
      } catch (Exception e) {
         // The exception is only logged, so any entries not yet reached stay in the map.
         WLLog.e(TAG, "installFailCallback has exception", e);
      }
   }

   /**
    * A successful load: on the main thread, hands the game to the service, runs the queued tasks
    * in priority order (InitGameTask first), then reports the result to the install listener. A
    * call made on the main thread therefore sees the game only after the queue has been run, and
    * one made meanwhile elsewhere is queued and run with it.
    */
   public final void onInstallResult(final WLPluginInstallResult result) {
      WLCGConfigUtils.runOnMainThread(new Runnable() {
         @Override
         public void run() {
            // Holding the lock during the sort and drain keeps addPendingTask from adding a task
            // partway through.
            synchronized (GamePluginManager.this) {
               CloudGameService.getInstance().gamePlugin = game;
               Collections.sort(pendingTasks);
               while (!pendingTasks.isEmpty()) {
                  WLCGTaskRunnable task = (WLCGTaskRunnable) pendingTasks.poll();
                  WLLog.i(TAG, "run task ：" + task.getTaskName());
                  task.run();
               }
            }
            // Called outside the lock, after the queue is empty.
            pluginInstallCallback(result);
         }
      });
   }

   /**
    * Clears installing even for a null result. Because of this, a later initPlugin call can start
    * a new attempt.
    */
   public final void pluginInstallCallback(WLPluginInstallResult result) {
      installing = false;
      if (result == null) {
         WLLog.w(TAG, "pluginInstallCallback installResult is null!!!");
         return;
      }
      if (installListener != null) {
         // The listener is checked here but read again when the runnable runs, and the runnable
         // delivers a clone of the result.
         WLCGConfigUtils.runOnMainThread(new InstallResultRunnable(this, result));
         return;
      }
      WLLog.w(TAG, "mWLPluginInstallListener is null");
   }

   @Override
   public final void resetRunning() {
      running.set(false);
   }

   @Override
   public final void uninstallPlugin() {
   }

   @Override
   public final int getPluginBaseVersionCode() {
      return config.baseVerCode;
   }

   @Override
   public final String getPluginName() {
      return config.pluginName;
   }

   @Override
   public final int getPluginVersionCode() {
      return config.verCode;
   }

   @Override
   public final void onGameExit(boolean isExit) {
      // isExit is ignored. Queued tasks and waiting callbacks are dropped without being told.
      pendingTasks.clear();
      callbacks.clear();
   }

   /**
    * Listener handling, traced: if listener L1 is set and init is called again with null,
    * installListener becomes null. If it is called with L2, L2 replaces L1.
    */
   public final void initPlugin(WLPluginInstallListener listener) {
      if (listener == null) {
         WLLog.w(TAG, "maybe retry install GamePlugin,so WLPluginInstallListener is null!!");
      }
      if (this.installListener != null) {
         WLLog.w(TAG, "mWLPluginInstallListener not null,has Multiple calls init !!!");
         this.installListener = null;
      }
      if (listener != null) {
         this.installListener = listener;
      }
      if (installResult != null) {
         Log.i(TAG, "initPlugin already done\uff01");
         pluginInstallCallback(installResult);
         return;
      }
      // A call made during an attempt neither counts nor starts an attempt. It only stores its
      // listener.
      if (installing) {
         WLLog.w(TAG, "initPlugin ing...,please wait");
         return;
      }
      installing = true;
      // The first call makes the count 1. Each later attempt that reaches this line adds one.
      installCount++;
      WLLog.v(TAG, "start install GamePlugin,current install count=" + installCount);
      installer.install(new InstallPluginRunnable(this));
   }

   public final String getPluginVersionName() {
      // Returns an empty string when no plugin handle is set.
      WLCGPluginInfo pluginInfo = this.pluginInfo;
      String pluginVersion;
      if (pluginInfo != null) {
         pluginVersion = pluginInfo.getPluginVersion();
      } else {
         pluginVersion = "";
      }
      WLLog.v(TAG, "gamePluginSDKVersion:" + pluginVersion);
      return pluginVersion;
   }

   public final void updatePluginReal(WLUpdateBase base, WLPluginUpdateListener listener, PluginUpdateCallback updateCallback) {
      Log.i(TAG, "updatePluginReal");
      // Only the caller that flips updating from false to true goes on. The others return without
      // telling their listener.
      if (!updating.compareAndSet(false, true)) {
         WLLog.w(updatePluginTag, "updatePlugin ing...,please wait");
         return;
      }
      // The start time and the empty patch info are handed to UpdateResultHandler along with the
      // request.
      long currentTimeMillis = System.currentTimeMillis();
      WLApplyPatchInfo info = new WLApplyPatchInfo();
      if (TextUtils.isEmpty(base.getTenantKey())) {
         WLLog.w(updatePluginTag, "channelId is null,will set channelId by tenantKey!");
         // When the request and channelKey both have no tenant key, the request is passed on
         // unchanged.
         if (!TextUtils.isEmpty(channelKey)) {
            WLLog.v(updatePluginTag, "set channelId by tenantKey:" + channelKey);
            base.setTenantKey(channelKey);
         }
      }
      PluginUpdater.update(appContext, pluginInfo, base, new UpdateResultHandler(this, info, currentTimeMillis, base, updateCallback, listener));
   }

   /**
    * Trace: with count 1 or 2, the failure is reported with code 121 and a reset is posted for
    * 1000 ms later. With count 3, the failure is final.
    */
   public final void installFail(WLPluginInstallResult result) {
      WLLog.e(TAG, "installFail: " + installCount);
      result.installCount = installCount;
      if (installCount < 3) {
         WLLog.v(TAG, Thread.currentThread().getName() + " install fail will retry,current install count=" + installCount);
         PluginReporter.report(appContext, 121, result, true);
         WLCGConfigUtils.postDelay(new ResetInstallRunnable(this), 1000L);
         return;
      }
      WLLog.w(TAG, Thread.currentThread().getName() + " install fail,already install count=" + installCount + " max install count=3");
      // Once stored, this makes addPendingTask refuse new tasks and makes isGameReady report this
      // failure. The callbacks already waiting for the plugin are failed with it.
      this.failedInstallResult = result;
      // Order: the stored failure is reported, then sent to the install listener, then used to
      // fail the waiting callbacks.
      PluginReporter.report(appContext, result.installResultCode, result, true);
      pluginInstallCallback(this.failedInstallResult);
      installFailCallback();
   }

   @Override
   public final void updatePlugin(WLUpdateBase base, WLPluginUpdateListener listener, PluginUpdateCallback updateCallback) {
      if (UpdateChecker.canUpdate(appContext, base)) {
         // With a null listener, a game that is not ready produces no callback. Only the queueing
         // below decides what happens to the request.
         if (isGameReady(null)) {
            updatePluginReal(base, listener, updateCallback);
            return;
         }
         // If addPendingTask refuses the task, the update is lost.
         addPendingTask(new UpdatePluginTask(this, base, listener, updateCallback));
      }
   }

   // queues the task until the plugin has been installed
   public final void addPendingTask(WLCGTaskRunnable runnable) {
      synchronized (this) {
         // Refuses the task before init has been called, in a process that cannot init the plugin,
         // or after a final install failure.
         if (initCalled && canInitPlugin && failedInstallResult == null) {
            if (pendingTasks == null) {
               pendingTasks = new LinkedList<>();
            }
            Log.i(TAG, "off to task:" + runnable.getTaskName());
            pendingTasks.offer(runnable);
            return;
         }
      }
      WLLog.v(TAG, "install plugin fail or cannot offer,[" + runnable.getTaskName() + "]didnot offer2Task");
   }

   /**
    * Returns true only when the game is set. In every other case it returns false and reports at
    * most one error to a listener that is an ErrorCallback, ResultCallBackListener or
    * WLCGListener.
    */
   public final boolean isGameReady(Object listener) {
      if (game != null) {
         return true;
      }
      // Before init has been called, the listener gets code 6020.
      if (!initCalled) {
         String message = WLCGResUtils.INSTANCE.getString(R.string.wl_plugin_not_call_init);
         WLLog.e(TAG, message);
         WLLog.e(TAG, "throw2Listener: " + listener);
         if (listener != null) {
            if (listener instanceof ErrorCallback) {
               ((ErrorCallback)listener).error(6020, message);
            } else if (listener instanceof ResultCallBackListener) {
               ((ResultCallBackListener)listener).error(6020, message);
            } else if (listener instanceof WLCGListener) {
               ((WLCGListener)listener).startGameError(6020, "", message);
               WLCGStreamListener streamListener = CloudGameService.getInstance().streamListener;
               if (streamListener != null) {
                  streamListener.onStartGameFail(6020, message);
               }
            }
         }
      } else if (canInitPlugin) {
         WLLog.w(TAG, "WLCGGame is null ,is install plugin success\uff1f:" + (this.failedInstallResult != null));
         // An install still in progress, including a pending retry, returns false without calling
         // the listener.
         if (installing) {
            WLLog.w(TAG, "initPlugin ing...,please wait");
         } else if (this.failedInstallResult != null) {
            WLLog.e(TAG, "initPlugin fail...!");
            String message = WLCGResUtils.INSTANCE.getString(R.string.wl_plugin_install_fail, Integer.valueOf(this.failedInstallResult.errorCode));
            int installResultCode = this.failedInstallResult.installResultCode;
            WLLog.e(TAG, "throw2Listener: " + listener);
            if (listener != null) {
               if (listener instanceof ErrorCallback) {
                  ((ErrorCallback)listener).error(installResultCode, message);
               } else if (listener instanceof ResultCallBackListener) {
                  ((ResultCallBackListener)listener).error(installResultCode, message);
               } else if (listener instanceof WLCGListener) {
                  ((WLCGListener)listener).startGameError(installResultCode, "", message);
                  WLCGStreamListener streamListener = CloudGameService.getInstance().streamListener;
                  if (streamListener != null) {
                     streamListener.onStartGameFail(installResultCode, message);
                  }
               }
            }
         }
      } else {
         // A process with canInitPlugin false gets no error, only a log line.
         WLLog.v(TAG, "current process cannot init plugin... so do nothing");
      }
      return false;
   }

   /**
    * The pause, resume and start hooks do nothing.
    */
   @Override
   public final void onGamePause() {}

   @Override
   public final void onGameResume() {}

   @Override
   public final void onGameStart(GameSchemeEnum gameScheme) {}
}
