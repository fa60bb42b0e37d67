package plugintask;

import com.eldanex.gamesdk.CloudGameService;
import com.obrevo.utils.WLCGTaskRunnable;

/**
 * Queued openSensor call: a plugin setting, run after init and the listeners and before the session starts (priority 30).
 */
public final class OpenSensorTask extends WLCGTaskRunnable {
    public final CloudGameService service;
    public final boolean open;

    public OpenSensorTask(CloudGameService service, boolean open) {
        super("openSensor", 30);
        this.service = service;
        this.open = open;
    }

    @Override
    public void runImpl() {
        service.gamePlugin.openSensor(open);
    }
}
