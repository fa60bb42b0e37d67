package plugintask;

import com.eldanex.gamesdk.CloudGameService;
import com.obrevo.utils.WLCGTaskRunnable;

/**
 * Queued setDeviceType call: a plugin setting, run after init and the listeners and before the session starts (priority 30).
 */
public final class SetDeviceTypeTask extends WLCGTaskRunnable {
    public final CloudGameService service;
    public final int deviceType;

    public SetDeviceTypeTask(CloudGameService service, int deviceType) {
        super("setDeviceType", 30);
        this.service = service;
        this.deviceType = deviceType;
    }

    @Override
    public void runImpl() {
        service.gamePlugin.setDeviceType(deviceType);
    }
}
