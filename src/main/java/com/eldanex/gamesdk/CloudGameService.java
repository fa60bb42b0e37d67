/*
 * Sets up the cloud game SDK and routes calls to its game plugin and crash plugin. The static
 * block registers one implementation per protocol key in WLCGProtocolService. init then checks
 * whether the current process may install plugins, stores the url and tenant key, picks plugin
 * configs for gamePluginManager and fenlaLiaManager, and starts background and idle-time
 * initialisation. Calls aimed at the game bridge go straight to gamePlugin once isPluginReady
 * passes; otherwise they are queued as pending tasks on gamePluginManager. Crash settings follow
 * the same pattern through fenlaLiaManager.gameLife and its delayed tasks, and init must precede
 * anything that calls getContext.
 */
package com.eldanex.gamesdk;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import logging.ShadowLoggerFactory;
import logging.LogTags;

import protocol.FileProtocol;
import protocol.ModuleProtocol;
import protocol.ResourceProtocol;

import gametask.InitGameTask;
import gametask.CloudGameHolder;
import gametask.IdleInitHandler;
import gametask.GenericMethodTask;
import gametask.PluginInitTask;
import gametask.ProtocolBridge;
import gametask.RegisterListenerTask;

import serviceimpl.FileService;
import serviceimpl.HotfixService;
import serviceimpl.ModuleService;
import serviceimpl.ResourceService;
import serviceimpl.SystemInfoService;
import serviceimpl.NetworkService;
import serviceimpl.StorageService;
import serviceimpl.TimerService;
import serviceimpl.GameParamsService;

import fenlalia.InitCrashTask;
import fenlalia.SetContainerSdkVerTask;
import fenlalia.SetRecordIdTask;
import fenlalia.SetReportUrlDomainTask;
import fenlalia.SetStartGameTimeTask;
import fenlalia.SetTenantIdTask;
import fenlalia.SetUserIdTask;
import fenlalia.SetContainerSdkVerCodeTask;
import fenlalia.FenlaLiaImpl;
import fenlalia.GamePluginManager;

import container.ContainerStub;

import pluginloader.PluginLoader;

import com.obrevo.bussiness.config.service.DeviceWhiteProtocol;
import com.obrevo.bussiness.config.service.HandleBroadcastReceiverProtocol;
import com.obrevo.bussiness.config.service.WLCGPingConfigProtocol;
import com.obrevo.bussiness.config.service.impl.DeviceWhiteImpl;
import com.obrevo.bussiness.config.service.impl.HandleBroadcastReceiverImpl;
import com.obrevo.bussiness.config.service.impl.WLCGPingConfigImpl;
import com.obrevo.file_downloader.FileTransferUtils;
import com.obrevo.solid.callback.WLCGStreamListener;
import com.obrevo.solid.callback.WLCGToastCallback;
import com.obrevo.storage.StorageProtol;
import com.obrevo.storage.WLStorageFactory;
import com.obrevo.storage.entity.HostAppInfo;
import com.obrevo.utils.WLCGAsyncTask;
import com.obrevo.utils.WLCGFileUtils;
import com.obrevo.utils.WLCGGsonUtils;
import com.obrevo.utils.WLCGProcessUtils;
import com.obrevo.utils.WLCGTAGUtils;
import com.obrevo.utils.log.WLLog;
import com.obrevo.utils.network.NetworkFactory;
import com.obrevo.utils.prototol.AppActivityStateProtocol;
import com.obrevo.utils.prototol.GameSchemeEnum;
import com.obrevo.utils.prototol.WLCGProtocolService;
import com.obrevo.utils.prototol.impl.AppActivityStateImpl;
import com.eldanex.bridge.WLCGGame;
import com.eldanex.bridge.crashsdk.ICrashCatch;
import com.eldanex.bridge.entity.GenericMethodEnum;
import com.eldanex.gamesdk.entity.PluginConfig;
import com.eldanex.gamesdk.listener.WLPluginInstallListener;
import com.well_link.shadow.core.common.LoggerFactory;

import java.util.HashMap;
import java.util.Map;

/**
 * <pre>
 * desc   : 云游戏sdk初始化和启动类
 * </pre>
 */
public class CloudGameService {

    /**
     * Holds the game plugin's pending tasks, its chosen config, its loader and the install flags
     * that init writes and recordPendingCall reads.
     */
    public final GamePluginManager gamePluginManager;
    public final FenlaLiaImpl fenlaLiaManager;
    public final ProtocolBridge protocolBridge;

    /**
     * Stays UNKNOW_GAME_SCHEME until saveUserInfo parses the "schemeType" entry.
     */
    public GameSchemeEnum gameStartInfo = GameSchemeEnum.UNKNOW_GAME_SCHEME;

    /**
     * Only read in this class; isPluginReady requires it to be non-null before any call goes to it
     * directly.
     */
    public WLCGGame gamePlugin;

    /**
     * Written only by init, and only while still null, so a later init with another Application
     * keeps the first one.
     */
    public Application application;

    /**
     * Set only when init passes the process check; otherwise it stays null and getHostUrl returns
     * null.
     */
    private String hostUrl;
    /**
     * When non-null, showToast hands text to this callback instead of the platform Toast.
     */
    public WLCGToastCallback toastCallback;
    private String mTenantKey;

    public ContainerStub containerStub;

    /**
     * Recorded by registerListener for any WLCGStreamListener, whether the listener is delivered
     * at once or queued.
     */
    public WLCGStreamListener streamListener;

    /**
     * The session's receiver, registered while a game runs (startGame) and released by exitGame.
     */
    public BroadcastReceiver broadcastReceiver;

    public static final String TAG = WLCGTAGUtils.INSTANCE.buildPluginLogTAG("GameService");
    public static final String STORE_TAG = WLCGTAGUtils.INSTANCE.buildPluginLogTAG("store");

    {
        // protocolBridge receives this instance before the constructor body runs.
        // gamePluginManager and fenlaLiaManager are shared singletons, not per-instance state.
        protocolBridge = new ProtocolBridge(this);
        gamePluginManager = GamePluginManager.getInstance();
        fenlaLiaManager = FenlaLiaImpl.getInstance();
    }

    static {
        // The logger factory is set before any service is registered. Each service is registered
        // once, when the class loads. init and saveUserInfo look services up by these keys and
        // skip the step if one is missing.
        LoggerFactory.setILoggerFactory(new ShadowLoggerFactory());

        WLCGProtocolService.registerService(StorageService.class, new StorageService());
        WLCGProtocolService.registerService(SystemInfoService.class, new SystemInfoService());
        WLCGProtocolService.registerService(ResourceProtocol.class, new ResourceService());
        WLCGProtocolService.registerService(TimerService.class, new TimerService());
        WLCGProtocolService.registerService(NetworkService.class, new NetworkService());
        WLCGProtocolService.registerService(GameParamsService.class, new GameParamsService());
        WLCGProtocolService.registerService(FileProtocol.class, new FileService());
        WLCGProtocolService.registerService(ModuleProtocol.class, new ModuleService());
        WLCGProtocolService.registerService(AppActivityStateProtocol.class, new AppActivityStateImpl());
        WLCGProtocolService.registerService(WLCGPingConfigProtocol.class, new WLCGPingConfigImpl());
        WLCGProtocolService.registerService(DeviceWhiteProtocol.class, new DeviceWhiteImpl());
        WLCGProtocolService.registerService(HotfixService.class, new HotfixService());
        WLCGProtocolService.registerService(HandleBroadcastReceiverProtocol.class, new HandleBroadcastReceiverImpl());
    }

    /**
     * Static accessor for the private url; null before init or in a process that fails the install
     * check.
     */
    public static String getHostUrl(CloudGameService service) {
        return service.hostUrl;
    }

    /**
     * Raw accessor that can return null; getTenantKeyOrEmpty is the variant that maps null to "".
     */
    public static String getTenantKey(CloudGameService service) {
        return service.mTenantKey;
    }

    /**
     * getStorage and init both go through this holder instance, so init on a different instance
     * still reads storage through the holder's application and throws if that one was never set.
     */
    public static CloudGameService getInstance() {
        return CloudGameHolder.instance;
    }

    public CloudGameService() {
    }

    /**
     * Returns "" when init has not stored a tenant key, for example in a process that failed the
     * install check.
     */
    public final String getTenantKeyOrEmpty(CloudGameService this) {
        String result = this.mTenantKey;

        if (result == null) {
            result = "";
        }

        return result;
    }

    /**
     * Calls initPlugin(null) first, then pushes tenant id, version name, version code and report
     * domain, and finally initialises crash catching. gameLife is re-read before every step, so
     * each setting goes directly to the crash plugin when the field is non-null and otherwise
     * becomes a delayed task on fenlaLia. The tenant id is mTenantKey as it stands now, which is
     * null if init has not stored it.
     */
    public static void initContainerSdk(CloudGameService service) {
        service.fenlaLiaManager.initPlugin(null);

        FenlaLiaImpl fenlaLia = service.fenlaLiaManager;
        String tenantKey = service.mTenantKey;
        ICrashCatch crashCatch = fenlaLia.gameLife;
        if (crashCatch != null) {
            crashCatch.setTenantId(tenantKey);
        } else {
            fenlaLia.addDelayedTask(new SetTenantIdTask(fenlaLia, tenantKey));
        }

        WLLog.v(TAG, "containerSDKVersionName:5150-20260629");
        crashCatch = fenlaLia.gameLife;
        if (crashCatch != null) {
            crashCatch.setContainerSdkVerName("5150-20260629");
        } else {
            fenlaLia.addDelayedTask(new SetContainerSdkVerTask(fenlaLia));
        }

        WLLog.v(TAG, "containerSDKVersionCode:5150");
        // The same number as the logged version code, passed as its decimal string "5150".
        String versionCode = String.valueOf(5150);
        crashCatch = fenlaLia.gameLife;
        if (crashCatch != null) {
            crashCatch.setContainerSdkVerCode(versionCode);
        } else {
            fenlaLia.addDelayedTask(new SetContainerSdkVerCodeTask(fenlaLia, versionCode));
        }

        crashCatch = fenlaLia.gameLife;
        if (crashCatch != null) {
            crashCatch.setReportUrlDomain("https://crash-report.example");
        } else {
            fenlaLia.addDelayedTask(new SetReportUrlDomainTask(fenlaLia));
        }

        // Crash init comes last, after the identifying fields above; the direct path returns here,
        // so InitCrashTask is queued only when gameLife is still null.
        crashCatch = fenlaLia.gameLife;
        if (crashCatch != null) {
            crashCatch.init(fenlaLia.initParam);
            return;
        }
        fenlaLia.addDelayedTask(new InitCrashTask(fenlaLia));
    }

    public final StorageProtol getStorage(CloudGameService this) {
        // Because it goes through getContext, this throws before init.
        return WLStorageFactory.getInstance().getStorageProtocol(this.getContext(), "wl_hotfix_sdk");
    }

    /**
     * Prefers toastCallback. Without it, the text is shown with the platform Toast on application,
     * and any exception from Toast is logged, not thrown. If neither a callback nor an application
     * exists, the text is silently dropped.
     */
    public final void showToast(CloudGameService this, String text) {
        WLCGToastCallback toast = this.toastCallback;

        if (toast == null) {
            Application it = this.application;

            if (it != null) {
                try {
                    Toast.makeText(it, text, Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    WLLog.e(TAG, "showToast error", e);
                }
            }
        } else {
            toast.showToast(text);
        }
    }

    /**
     * streamListener is updated before readiness is checked, so it reflects the listener even
     * while delivery is still pending. If the plugin is not ready, RegisterListenerTask holds the
     * listener on gamePluginManager for later delivery.
     */
    public final void registerListener(CloudGameService this, Object listener) {
        if (listener instanceof WLCGStreamListener) {
            streamListener = (WLCGStreamListener) listener;
        }

        if (isPluginReady(null)) {
            this.gamePlugin.setSimpleSdkListenerOrAbility(listener);
        } else {
            RegisterListenerTask task = new RegisterListenerTask(this, listener);

            this.gamePluginManager.addPendingTask(task);
        }
    }

    /**
     * The single guard for "init first": getStorage and saveUserInfo depend on it and fail with
     * IllegalArgumentException while application is null.
     */
    public final Application getContext(CloudGameService this) {
        Application app = this.application;

        if (app == null) {
            throw new IllegalArgumentException("need call method [init()] first!");
        }

        return app;
    }

    /**
     * Order matters here: process check, then url and tenant storage, network and activity-state
     * setup, plugin config selection for both plugins, background install, idle handler, and
     * finally bridge init or its queued replay. A repeated call runs every step again but keeps
     * the first Application.
     */
    public final void init(
            CloudGameService this,
            String url, Application applicationContext,
            String tenantKey, String token,
            WLPluginInstallListener callback) {
        if (this.application == null) {
            this.application = applicationContext;
        }

        // Runs before the process check, so file transfer is initialised even in processes that
        // then return early, with null if no application was ever given.
        FileTransferUtils.init(this.application);

        boolean currentProcessCanInstall;

        if (this.application == null) {
            WLLog.w(LogTags.tag, "check install,context is null!!!");
            currentProcessCanInstall = false;
        } else {
            String LOG_TAG = LogTags.tag;

            // Plugin init type 0 allows only the app's main process, 1 only the designated init
            // process, and any other value allows every process. Example: type 1 with the
            // designated name "x:game" while running in "x" gives false, so init returns below.
            HostAppInfo hostAppInfo = WLStorageFactory.getInstance().getStorageHostAppInfo(this.application);

            int sdkInitType = hostAppInfo.getPluginInitType();

            String currentProcessName = WLCGProcessUtils.getCurrentProcessName(this.application);

            WLLog.v(
                    LogTags.tag,
                    "check install,currentProcessName:" + currentProcessName + " sdkInitType=" + sdkInitType);

            switch (sdkInitType) {
                case 0:
                    currentProcessCanInstall = TextUtils.equals(currentProcessName,
                            hostAppInfo.getAppMainProcessName());
                    break;
                case 1:
                    currentProcessCanInstall = TextUtils.equals(currentProcessName,
                            hostAppInfo.getDesignateInitProcessName());
                    break;
                default:
                    currentProcessCanInstall = true;
                    break;
            }
        }

        // Returning here skips saving hostUrl and mTenantKey and leaves gamePluginManager
        // uninitialized. In this process getTenantKeyOrEmpty then returns "" and recordPendingCall
        // drops every callback.
        if (!currentProcessCanInstall) {
            WLLog.v(TAG, "this process cannot init plugin!");
            return;
        }

        WLLog.v(TAG, "this process will init plugin!");
        this.hostUrl = url;
        this.mTenantKey = tenantKey;

        // 初始化Network
        NetworkFactory.getInstance().init(this.application);

        // service动作, 注册
        AppActivityStateProtocol state = WLCGProtocolService.getService(AppActivityStateProtocol.class);
        if (state != null) {
            state.register(this.getContext());
        }

        // 游戏插件: 优先读取已保存的配置, 其次读取assets, 最后使用默认配置
        GamePluginManager pluginManager = this.gamePluginManager;
        pluginManager.initCalled = true;
        pluginManager.appContext = applicationContext;
        pluginManager.channelKey = tenantKey;
        pluginManager.canInitPlugin = currentProcessCanInstall;
        pluginManager.installState = 0;
        // A saved config stored under the default plugin name is used only if it parses and
        // checkWithDefaultPlugin accepts it. Otherwise wl_game.json from assets is tried, then
        // basePluginInfo. Because config is only assigned on success, a config left from an
        // earlier init survives and skips the assets step.
        StorageProtol gameStorage = getInstance().getStorage();
        PluginConfig defaultGameConfig = GamePluginManager.basePluginInfo;
        String savedGameConfig = gameStorage.getString(defaultGameConfig.pluginName);
        if (!TextUtils.isEmpty(savedGameConfig)) {
            try {
                PluginConfig config = WLCGGsonUtils.parseObject(savedGameConfig, PluginConfig.class);
                if (config.checkWithDefaultPlugin(defaultGameConfig)) {
                    pluginManager.config = config;
                } else {
                    WLLog.d(GamePluginManager.TAG, savedGameConfig + " checkWithDefaultPluginConfig fail");
                }
            } catch (Exception e) {
                WLLog.e(GamePluginManager.TAG, "parse {" + savedGameConfig + "} fail ", e);
            }
        }
        if (pluginManager.config == null) {
            WLLog.d(GamePluginManager.TAG, "read basePluginConfig from assets");
            try {
                PluginConfig config = WLCGGsonUtils.parseObject(WLCGFileUtils.readTextFromAssetsFile(applicationContext,
                        "wl_game.json"), PluginConfig.class);
                if (config != null) {
                    pluginManager.config = config;
                }
            } catch (Exception e) {
                WLLog.e(GamePluginManager.TAG, "read basePluginConfig from assets has error", e);
            }
        }
        if (pluginManager.config == null) {
            WLLog.d(GamePluginManager.TAG, "use default plugin");
            pluginManager.config = GamePluginManager.basePluginInfo;
        }
        WLLog.d(GamePluginManager.TAG, "currentPluginConfig:" + WLCGGsonUtils.toJSONString(pluginManager.config));
        // The loader is built from whichever config won, so it reflects saved, asset or default
        // settings in that priority.
        pluginManager.pluginLoader = new PluginLoader(applicationContext, pluginManager.config);

        // 崩溃收集插件: 同上
        FenlaLiaImpl fenlaLia = fenlaLiaManager;
        fenlaLia.hostContext = applicationContext;
        fenlaLia.tenantKey = tenantKey;
        fenlaLia.installState = 0;
        StorageProtol crashStorage = getInstance().getStorage();
        PluginConfig defaultCrashConfig = FenlaLiaImpl.defaultConfig;
        String savedCrashConfig = crashStorage.getString(defaultCrashConfig.pluginName);
        if (!TextUtils.isEmpty(savedCrashConfig)) {
            try {
                PluginConfig config = WLCGGsonUtils.parseObject(savedCrashConfig, PluginConfig.class);
                if (config.checkWithDefaultPlugin(defaultCrashConfig)) {
                    fenlaLia.pluginConfig = config;
                } else {
                    WLLog.d(FenlaLiaImpl.logTag, savedCrashConfig + " checkWithDefaultPluginConfig fail");
                }
            } catch (Exception e) {
                WLLog.e(FenlaLiaImpl.logTag, "parse {" + savedCrashConfig + "} fail ", e);
            }
        }
        if (fenlaLia.pluginConfig == null) {
            WLLog.d(FenlaLiaImpl.logTag, "read basePluginConfig from assets");
            try {
                PluginConfig config = WLCGGsonUtils.parseObject(WLCGFileUtils.readTextFromAssetsFile(applicationContext,
                        "wl_catchcrash.json"), PluginConfig.class);
                if (config != null) {
                    fenlaLia.pluginConfig = config;
                }
            } catch (Exception e) {
                WLLog.e(FenlaLiaImpl.logTag, "read basePluginConfig from assets has error", e);
            }
        }
        if (fenlaLia.pluginConfig == null) {
            WLLog.d(FenlaLiaImpl.logTag, "use default plugin");
            fenlaLia.pluginConfig = FenlaLiaImpl.defaultConfig;
        }
        WLLog.d(FenlaLiaImpl.logTag, "currentPluginConfig:" + WLCGGsonUtils.toJSONString(fenlaLia.pluginConfig));
        fenlaLia.pluginLoader = new PluginLoader(applicationContext, fenlaLia.pluginConfig);

        // 启动异步工作线程
        WLCGAsyncTask.run(new PluginInitTask(this, callback), 101);

        // Registered on the calling thread's message queue, so init is expected on a thread that
        // has a Looper.
        Looper.myQueue().addIdleHandler(new IdleInitHandler(this));

        // If the game bridge already exists it is initialised at once. Otherwise the same url,
        // tenant key and token are queued on gamePluginManager and replayed later.
        if (this.gamePlugin != null) {
            WLCGGame wlGame = this.gamePlugin;
            wlGame.init(
                    url,
                    this.gamePluginManager.pluginContext,
                    tenantKey,
                    token);
        } else {
            InitGameTask task = new InitGameTask(this, url, tenantKey, token);

            this.gamePluginManager.addPendingTask(task);
        }
    }

    /**
     * Maps the short keys of info to long parameter names, e.g. "r" becomes recordId and "mr"
     * becomes server_location, and saves them through GameParamsService. Start time, record id and
     * user id go to the crash plugin first, directly or as delayed tasks. Any failure, such as a
     * non-String value breaking a cast or getContext throwing before init, is caught and printed,
     * and all later steps are skipped. connectType is stored as a boxed int, unlike the string
     * values.
     */
    public final void saveUserInfo(CloudGameService this, Map info, int connectType) {
        try {
            this.gameStartInfo = GameSchemeEnum.create((String) info.get("schemeType"));

            String recordId = (String) info.get("r");
            String tenantKey = (String) info.get("t");
            String instanceId = (String) info.get("i");
            String nodeId = (String) info.get("n");
            String userId = (String) info.get("u");
            String uuid = (String) info.get("d");
            String serverLocation = (String) info.get("mr");
            String gsId = (String) info.get("gi");
            String codecType = (String) info.get("c");
            String hostSendUrl = (String) info.get("h");

            // 无论插件是否安装成功，都要记录启动云游戏时间。
            FenlaLiaImpl fenlaLia = fenlaLiaManager;
            long startGameTime = System.currentTimeMillis();
            ICrashCatch crashCatch = fenlaLia.gameLife;
            if (crashCatch != null) {
                crashCatch.setStartGameTime(startGameTime);
            } else {
                fenlaLia.addDelayedTask(new SetStartGameTimeTask(fenlaLia, startGameTime));
            }
            crashCatch = fenlaLia.gameLife;
            if (crashCatch != null) {
                crashCatch.setRecordId(recordId);
            } else {
                fenlaLia.addDelayedTask(new SetRecordIdTask(fenlaLia, recordId));
            }
            crashCatch = fenlaLia.gameLife;
            if (crashCatch != null) {
                crashCatch.setUserId(userId);
            } else {
                fenlaLia.addDelayedTask(new SetUserIdTask(fenlaLia, userId));
            }

            HashMap params = new HashMap();
            params.put("recordId", recordId);
            params.put("tenantKey", tenantKey);
            params.put("instanceId", instanceId);
            params.put("nodeId", nodeId);
            params.put("userId", userId);
            params.put("uuid", uuid);
            params.put("server_location", serverLocation);
            params.put("gsId", gsId);
            params.put("connectType", connectType);
            params.put("codecType", codecType);
            params.put("hostSendUrl", hostSendUrl);

            // If no GameParamsService is registered, the params are built but nothing is saved and
            // no success is logged.
            GameParamsService service = WLCGProtocolService.getService(GameParamsService.class);
            if (service != null) {
                service.forContext(this.getContext()).save(params);
                WLLog.d(TAG, "saveUserInfo success");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * When the plugin is not ready the call is wrapped in a GenericMethodTask named after the enum
     * constant; the timeout is 10 except 29 for initSR.
     */
    public final void callGenericMethod(CloudGameService this, GenericMethodEnum genericMethodEnum, String value) {
        if (isPluginReady(null)) {
            this.gamePlugin.genericMethod(genericMethodEnum, value);
        } else {
            int timeout = 10;

            switch (genericMethodEnum) {
                case initSR:
                    timeout = 29;
                    break;
                default:
                    break;
            }

            GenericMethodTask task = new GenericMethodTask(this, genericMethodEnum.name(), timeout, genericMethodEnum, value);

            this.gamePluginManager.addPendingTask(task);
        }
    }

    public final boolean isPluginReady(CloudGameService this, Object callback) {
        // isGameReady is always called. The gamePlugin field is checked only when it returns true.
        return this.gamePluginManager.isGameReady(callback) && this.gamePlugin != null;
    }

    /**
     * Stores the callback by name only when init ran in an allowed process and no failed install
     * result exists. An empty name or null callback is ignored without logging; any other refusal
     * is logged and the callback is dropped.
     */
    public final void recordPendingCall(CloudGameService this, String name, Object callback) {
        GamePluginManager pluginManager = this.gamePluginManager;
        if (!TextUtils.isEmpty(name) && callback != null) {
            if (pluginManager.initCalled && pluginManager.canInitPlugin && pluginManager.failedInstallResult == null) {
                pluginManager.callbacks.put(name, callback);
                return;
            }
            WLLog.v(GamePluginManager.TAG, "install plugin fail or cannot offer,[" + name + "]didnot offer2ResultListeners");
        }
    }

}
