package plugintask;

import com.eldanex.gamesdk.CloudGameService;
import com.obrevo.utils.WLCGTaskRunnable;

/**
 * Queued setOAID call: a plugin setting, run after init and the listeners and before the session starts (priority 30).
 */
public final class SetOaidTask extends WLCGTaskRunnable {
    public final CloudGameService service;
    public final String oaid;

    public SetOaidTask(CloudGameService service, String oaid) {
        super("setOAID", 30);
        this.service = service;
        this.oaid = oaid;
    }

    @Override
    public void runImpl() {
        service.gamePlugin.setOAID(oaid);
    }
}
