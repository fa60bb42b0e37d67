package gametask;

import com.eldanex.gamesdk.CloudGameService;
import com.obrevo.utils.WLCGTaskRunnable;

/**
 * Queued init of the game plugin. It has the highest priority of the queued calls (100), so the
 * plugin is initialised before any other queued call reaches it.
 */
public final class InitGameTask extends WLCGTaskRunnable {
    public final CloudGameService service;
    public final String url;
    public final String tenantKey;
    public final String token;

    public InitGameTask(CloudGameService service, String url, String tenantKey, String token) {
        super("init", 100);
        this.service = service;
        this.url = url;
        this.tenantKey = tenantKey;
        this.token = token;
    }

    @Override
    public void runImpl() {
        service.gamePlugin.init(url, service.gamePluginManager.pluginContext, tenantKey, token);
    }
}
