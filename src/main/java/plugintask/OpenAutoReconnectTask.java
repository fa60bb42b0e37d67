package plugintask;

import com.eldanex.gamesdk.CloudGameService;
import com.obrevo.utils.WLCGTaskRunnable;

/**
 * Queued openAutoReconnectServer call: a plugin setting, run after init and the listeners and before the session starts (priority 30).
 */
public final class OpenAutoReconnectTask extends WLCGTaskRunnable {
    public final CloudGameService service;
    public final boolean isOpen;

    public OpenAutoReconnectTask(CloudGameService service, boolean isOpen) {
        super("openAutoReconnectServer", 30);
        this.service = service;
        this.isOpen = isOpen;
    }

    @Override
    public void runImpl() {
        service.gamePlugin.openAutoReconnectServer(isOpen);
    }
}
