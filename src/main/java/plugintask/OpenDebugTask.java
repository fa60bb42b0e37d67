package plugintask;

import com.eldanex.gamesdk.CloudGameService;
import com.obrevo.utils.WLCGTaskRunnable;

/**
 * Queued openDebug call: runs right after init (priority 90), so the plugin logs the calls that
 * follow. The constructor takes logSize first and the mode last, as WLCGConfig calls it.
 */
public final class OpenDebugTask extends WLCGTaskRunnable {
    public final int logSize;
    public final CloudGameService service;
    public final boolean logDebugMode;

    public OpenDebugTask(int logSize, CloudGameService service, boolean logDebugMode) {
        super("openDebug", 90);
        this.logSize = logSize;
        this.service = service;
        this.logDebugMode = logDebugMode;
    }

    @Override
    public void runImpl() {
        service.gamePlugin.openDebug(logDebugMode, logSize);
    }
}
