package com.eldanex.gamesdk;

import android.app.Application;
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

    public final GamePluginManager gameState;
    public final FenlaLiaImpl containerState;
    public final ProtocolBridge protocolBridge;

    public GameSchemeEnum gameScheme = GameSchemeEnum.UNKNOW_GAME_SCHEME;

    public WLCGGame game;

    public Application application;

    private String hostUrl;
    public WLCGToastCallback toastCallback;
    private String mTenantKey;

    public ContainerStub containerStub;

    public WLCGStreamListener streamListener;

    public static final String logTag = WLCGTAGUtils.INSTANCE.buildPluginLogTAG("GameService");
    public static final String storeTag = WLCGTAGUtils.INSTANCE.buildPluginLogTAG("store");

    {
        // protocolBridge receives this instance before the constructor body runs. gameState and
        // containerState are shared singletons, not per-instance state.
        protocolBridge = new ProtocolBridge(this);
        gameState = GamePluginManager.getInstance();
        containerState = FenlaLiaImpl.getInstance();
    }

    static {
        // The logger factory is set before any service is registered. Each service is registered
        // once, when the class loads. init and saveGameParams look services up by these keys and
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

    public static String getHostUrl(CloudGameService service) {
        return service.hostUrl;
    }

    public static String getTenantKey(CloudGameService service) {
        return service.mTenantKey;
    }

    public static CloudGameService getInstance() {
        return CloudGameHolder.instance;
    }

    public CloudGameService() {
    }

    public final String getTenantKeyOrEmpty(CloudGameService this) {
        // This is null before init and in processes that are not allowed to install.
        String result = this.mTenantKey;

        if (result == null) {
            result = "";
        }

        return result;
    }

    public static void initContainerSdk(CloudGameService service) {
        // Each setter below is applied directly when crashCatch is present, or queued on the crash
        // plugin otherwise. crashCatch is re-read before each step because it can change between
        // them.
        service.containerState.installPlugin(null);

        FenlaLiaImpl fenlaLia = service.containerState;
        String tenantKey = service.mTenantKey;
        ICrashCatch crashCatch = fenlaLia.crashCatch;
        if (crashCatch != null) {
            crashCatch.setTenantId(tenantKey);
        } else {
            fenlaLia.offerTask(new SetTenantIdTask(fenlaLia, tenantKey));
        }

        WLLog.v(logTag, "containerSDKVersionName:5150-20260629");
        crashCatch = fenlaLia.crashCatch;
        if (crashCatch != null) {
            crashCatch.setContainerSdkVerName("5150-20260629");
        } else {
            fenlaLia.offerTask(new SetContainerSdkVerTask(fenlaLia));
        }

        WLLog.v(logTag, "containerSDKVersionCode:5150");
        // For example, 5150 becomes the string "5150" here.
        String versionCode = String.valueOf(5150);
        crashCatch = fenlaLia.crashCatch;
        if (crashCatch != null) {
            crashCatch.setContainerSdkVerCode(versionCode);
        } else {
            fenlaLia.offerTask(new SetContainerSdkVerCodeTask(fenlaLia, versionCode));
        }

        crashCatch = fenlaLia.crashCatch;
        if (crashCatch != null) {
            crashCatch.setReportUrlDomain("https://crash-report.example");
        } else {
            fenlaLia.offerTask(new SetReportUrlDomainTask(fenlaLia));
        }

        // init is called or queued only after the tenant id, version name, version code and report
        // domain have been handed over.
        crashCatch = fenlaLia.crashCatch;
        if (crashCatch != null) {
            crashCatch.init(fenlaLia.initParam);
            return;
        }
        fenlaLia.offerTask(new InitCrashTask(fenlaLia));
    }

    public final StorageProtol getStorage(CloudGameService this) {
        // Because it goes through getApplication, this throws before init.
        return WLStorageFactory.getInstance().getStorageProtocol(this.getApplication(), "wl_hotfix_sdk");
    }

    public final void showToast(CloudGameService this, String text) {
        WLCGToastCallback toast = this.toastCallback;

        if (toast == null) {
            // The host's toast callback takes precedence. Without one, the system Toast is used,
            // and nothing is shown if there is no application yet.
            Application it = this.application;

            if (it != null) {
                try {
                    Toast.makeText(it, text, Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    WLLog.e(logTag, "showToast error", e);
                }
            }
        } else {
            toast.showToast(text);
        }
    }

    public final void registerListener(CloudGameService this, Object listener) {
        // The stream listener is remembered even when registration has to be queued until the game
        // is ready.
        if (listener instanceof WLCGStreamListener) {
            streamListener = (WLCGStreamListener) listener;
        }

        if (isGameReady(null)) {
            this.game.setSimpleSdkListenerOrAbility(listener);
        } else {
            RegisterListenerTask task = new RegisterListenerTask(this, listener);

            this.gameState.offerTask(task);
        }
    }

    public final Application getApplication(CloudGameService this) {
        Application app = this.application;

        // getStorage and everything else that needs the application fail here until init has been
        // called with a non-null context.
        if (app == null) {
            throw new IllegalArgumentException("need call method [init()] first!");
        }

        return app;
    }

    public final void init(
            CloudGameService this,
            String url, Application applicationContext,
            String tenantKey, String token,
            WLPluginInstallListener callback) {
        // Only the first non-null context is kept. Later calls keep that application, but the
        // plugin managers below still get the argument passed to this call.
        if (this.application == null) {
            this.application = applicationContext;
        }

        // This runs before the process check, so file transfer is set up in every process, even
        // those that return early.
        FileTransferUtils.init(this.application);

        boolean currentProcessCanInstall;

        if (this.application == null) {
            WLLog.w(LogTags.tag, "check install,context is null!!!");
            currentProcessCanInstall = false;
        } else {
            String LOG_TAG = LogTags.tag;

            HostAppInfo hostAppInfo = WLStorageFactory.getInstance().getStorageHostAppInfo(this.application);

            int sdkInitType = hostAppInfo.getPluginInitType();

            String currentProcessName = WLCGProcessUtils.getCurrentProcessName(this.application);

            WLLog.v(
                    LogTags.tag,
                    "check install,currentProcessName:" + currentProcessName + " sdkInitType=" + sdkInitType);

            // Type 0 allows only the host's main process and type 1 only the designated process.
            // Any other value lets every process install.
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

        // Returning here skips saving hostUrl and mTenantKey and leaves gameState uninitialized.
        // In this process getTenantKeyOrEmpty then returns "" and offerResult drops every
        // callback.
        if (!currentProcessCanInstall) {
            WLLog.v(logTag, "this process cannot init plugin!");
            return;
        }

        WLLog.v(logTag, "this process will init plugin!");
        this.hostUrl = url;
        this.mTenantKey = tenantKey;

        // 初始化Network
        NetworkFactory.getInstance().init(this.application);

        // service动作, 注册
        AppActivityStateProtocol state = WLCGProtocolService.getService(AppActivityStateProtocol.class);
        if (state != null) {
            state.register(this.getApplication());
        }

        // 游戏插件: 优先读取已保存的配置, 其次读取assets, 最后使用默认配置
        GamePluginManager pluginManager = this.gameState;
        pluginManager.initialized = true;
        pluginManager.context = applicationContext;
        pluginManager.tenantKey = tenantKey;
        pluginManager.canInstall = currentProcessCanInstall;
        pluginManager.installState = 0;
        // getInstance() is used here rather than this, so storage comes from the holder's
        // instance.
        StorageProtol gameStorage = getInstance().getStorage();
        PluginConfig defaultGameConfig = GamePluginManager.defaultPluginConfig;
        String savedGameConfig = gameStorage.getString(defaultGameConfig.pluginName);
        if (!TextUtils.isEmpty(savedGameConfig)) {
            try {
                // If parseObject returns null, the checkWithDefaultPlugin call throws and the
                // catch below treats it like a parse failure. Either way the config falls through
                // to the assets file.
                PluginConfig config = WLCGGsonUtils.parseObject(savedGameConfig, PluginConfig.class);
                if (config.checkWithDefaultPlugin(defaultGameConfig)) {
                    pluginManager.currentPluginConfig = config;
                } else {
                    WLLog.d(GamePluginManager.TAG, savedGameConfig + " checkWithDefaultPluginConfig fail");
                }
            } catch (Exception e) {
                WLLog.e(GamePluginManager.TAG, "parse {" + savedGameConfig + "} fail ", e);
            }
        }
        // The assets and default fallbacks run only while currentPluginConfig is still null. On a
        // repeated init, a config set by an earlier call is kept unless a valid saved one replaces
        // it.
        if (pluginManager.currentPluginConfig == null) {
            WLLog.d(GamePluginManager.TAG, "read basePluginConfig from assets");
            try {
                PluginConfig config = WLCGGsonUtils.parseObject(WLCGFileUtils.readTextFromAssetsFile(applicationContext,
                        "wl_game.json"), PluginConfig.class);
                if (config != null) {
                    pluginManager.currentPluginConfig = config;
                }
            } catch (Exception e) {
                WLLog.e(GamePluginManager.TAG, "read basePluginConfig from assets has error", e);
            }
        }
        if (pluginManager.currentPluginConfig == null) {
            WLLog.d(GamePluginManager.TAG, "use default plugin");
            pluginManager.currentPluginConfig = GamePluginManager.defaultPluginConfig;
        }
        WLLog.d(GamePluginManager.TAG, "currentPluginConfig:" + WLCGGsonUtils.toJSONString(pluginManager.currentPluginConfig));
        // The loader is built from whichever config won above: saved, then assets, then default.
        pluginManager.pluginLoader = new PluginLoader(applicationContext, pluginManager.currentPluginConfig);

        // 崩溃收集插件: 同上
        FenlaLiaImpl fenlaLia = containerState;
        fenlaLia.context = applicationContext;
        fenlaLia.tenantKey = tenantKey;
        fenlaLia.installState = 0;
        StorageProtol crashStorage = getInstance().getStorage();
        PluginConfig defaultCrashConfig = FenlaLiaImpl.defaultPluginConfig;
        String savedCrashConfig = crashStorage.getString(defaultCrashConfig.pluginName);
        if (!TextUtils.isEmpty(savedCrashConfig)) {
            try {
                PluginConfig config = WLCGGsonUtils.parseObject(savedCrashConfig, PluginConfig.class);
                if (config.checkWithDefaultPlugin(defaultCrashConfig)) {
                    fenlaLia.currentPluginConfig = config;
                } else {
                    WLLog.d(FenlaLiaImpl.TAG, savedCrashConfig + " checkWithDefaultPluginConfig fail");
                }
            } catch (Exception e) {
                WLLog.e(FenlaLiaImpl.TAG, "parse {" + savedCrashConfig + "} fail ", e);
            }
        }
        if (fenlaLia.currentPluginConfig == null) {
            WLLog.d(FenlaLiaImpl.TAG, "read basePluginConfig from assets");
            try {
                PluginConfig config = WLCGGsonUtils.parseObject(WLCGFileUtils.readTextFromAssetsFile(applicationContext,
                        "wl_catchcrash.json"), PluginConfig.class);
                if (config != null) {
                    fenlaLia.currentPluginConfig = config;
                }
            } catch (Exception e) {
                WLLog.e(FenlaLiaImpl.TAG, "read basePluginConfig from assets has error", e);
            }
        }
        if (fenlaLia.currentPluginConfig == null) {
            WLLog.d(FenlaLiaImpl.TAG, "use default plugin");
            fenlaLia.currentPluginConfig = FenlaLiaImpl.defaultPluginConfig;
        }
        WLLog.d(FenlaLiaImpl.TAG, "currentPluginConfig:" + WLCGGsonUtils.toJSONString(fenlaLia.currentPluginConfig));
        // The crash plugin resolves its config with the same precedence, using its own assets
        // file.
        fenlaLia.pluginLoader = new PluginLoader(applicationContext, fenlaLia.currentPluginConfig);

        // 启动异步工作线程
        WLCGAsyncTask.run(new PluginInitTask(this, callback), 101);

        // Looper.myQueue() reads the calling thread's Looper, so init must run on a thread that
        // has one, normally the main thread. The idle handler then runs once that queue has
        // nothing else to do.
        Looper.myQueue().addIdleHandler(new IdleInitHandler(this));

        // If the game bridge already exists it is initialised at once. Otherwise the same url,
        // tenant key and token are queued on gameState and replayed later.
        if (this.game != null) {
            WLCGGame wlGame = this.game;
            wlGame.init(
                    url,
                    this.gameState.gameContext,
                    tenantKey,
                    token);
        } else {
            InitGameTask task = new InitGameTask(this, url, tenantKey, token);

            this.gameState.offerTask(task);
        }
    }

    public final void saveGameParams(CloudGameService this, Map info, int connectType) {
        try {
            // Every value is cast to String, so a non-String entry throws ClassCastException. The
            // catch below then swallows it, and nothing is saved.
            this.gameScheme = GameSchemeEnum.create((String) info.get("schemeType"));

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
            FenlaLiaImpl fenlaLia = containerState;
            long startGameTime = System.currentTimeMillis();
            ICrashCatch crashCatch = fenlaLia.crashCatch;
            if (crashCatch != null) {
                crashCatch.setStartGameTime(startGameTime);
            } else {
                fenlaLia.offerTask(new SetStartGameTimeTask(fenlaLia, startGameTime));
            }
            crashCatch = fenlaLia.crashCatch;
            if (crashCatch != null) {
                crashCatch.setRecordId(recordId);
            } else {
                fenlaLia.offerTask(new SetRecordIdTask(fenlaLia, recordId));
            }
            crashCatch = fenlaLia.crashCatch;
            if (crashCatch != null) {
                crashCatch.setUserId(userId);
            } else {
                fenlaLia.offerTask(new SetUserIdTask(fenlaLia, userId));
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
            // Unlike the other values, connectType is stored boxed as an Integer.
            params.put("connectType", connectType);
            params.put("codecType", codecType);
            params.put("hostSendUrl", hostSendUrl);

            GameParamsService service = WLCGProtocolService.getService(GameParamsService.class);
            if (service != null) {
                service.forContext(this.getApplication()).save(params);
                WLLog.d(logTag, "saveGameParams success");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void callGenericMethod(CloudGameService this, GenericMethodEnum genericMethodEnum, String value) {
        if (isGameReady(null)) {
            this.game.genericMethod(genericMethodEnum, value);
        } else {
            // initSR gets a timeout of 29; every other method gets 10. The task is named after the
            // enum constant.
            int timeout = 10;

            switch (genericMethodEnum) {
                case initSR:
                    timeout = 29;
                    break;
                default:
                    break;
            }

            GenericMethodTask task = new GenericMethodTask(this, genericMethodEnum.name(), timeout, genericMethodEnum, value);

            this.gameState.offerTask(task);
        }
    }

    public final boolean isGameReady(CloudGameService this, Object callback) {
        // throwToListener is always called. The game field is checked only when it returns true.
        return this.gameState.throwToListener(callback) && this.game != null;
    }

    public final void offerResult(CloudGameService this, String name, Object callback) {
        GamePluginManager pluginManager = this.gameState;
        // An empty name or a null callback is ignored without a log entry.
        if (!TextUtils.isEmpty(name) && callback != null) {
            // A callback is kept only when init has run in an installing process and no install
            // error is recorded. Otherwise it is logged and dropped.
            if (pluginManager.initialized && pluginManager.canInstall && pluginManager.installError == null) {
                pluginManager.pendingResults.put(name, callback);
                return;
            }
            WLLog.v(GamePluginManager.TAG, "install plugin fail or cannot offer,[" + name + "]didnot offer2ResultListeners");
        }
    }

}
