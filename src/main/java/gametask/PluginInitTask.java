/*
 * Defers the game plugin's install to the task runner and reports the result through the given
 * install listener.
 */
package gametask;

import com.eldanex.gamesdk.CloudGameService;
import com.eldanex.gamesdk.listener.WLPluginInstallListener;
import com.obrevo.utils.WLCGTaskRunnable;

/**
 * Installs the game plugin on the SDK's worker thread.
 */
public final class PluginInitTask extends WLCGTaskRunnable {
    public final CloudGameService service;
    public final WLPluginInstallListener installListener;

    public PluginInitTask(CloudGameService service, WLPluginInstallListener installListener) {
        // Priority 101 is one above the 100 of the init call.
        super("initPlugin", 101);
        this.service = service;
        this.installListener = installListener;
    }

    @Override
    public void runImpl() {
        // The plugin manager is read from the service at run time.
        service.gamePluginManager.initPlugin(installListener);
    }
}
