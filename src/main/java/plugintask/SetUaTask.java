package plugintask;

import com.eldanex.gamesdk.CloudGameService;
import com.obrevo.utils.WLCGTaskRunnable;

/**
 * Queued setUA call: a plugin setting, run after init and the listeners and before the session starts (priority 30).
 */
public final class SetUaTask extends WLCGTaskRunnable {
    public final CloudGameService service;
    public final String ua;

    public SetUaTask(CloudGameService service, String ua) {
        super("setUA", 30);
        this.service = service;
        this.ua = ua;
    }

    @Override
    public void runImpl() {
        service.gamePlugin.setUA(ua);
    }
}
