package plugintask;

import com.eldanex.gamesdk.CloudGameService;
import com.obrevo.utils.WLCGTaskRunnable;

/**
 * Queued setCameraEncodeConfig call: a plugin setting, run after init and the listeners and before the session starts (priority 30).
 */
public final class SetCameraEncodeConfigTask extends WLCGTaskRunnable {
    public final CloudGameService service;
    public final String config;

    public SetCameraEncodeConfigTask(CloudGameService service, String config) {
        super("setCameraEncodeConfig", 30);
        this.service = service;
        this.config = config;
    }

    @Override
    public void runImpl() {
        service.gamePlugin.setCameraEncodeConfig(config);
    }
}
