package plugintask;

import com.eldanex.gamesdk.CloudGameService;
import com.obrevo.utils.WLCGTaskRunnable;

/**
 * Queued setMicroterminalInfo call: a plugin setting, run after init and the listeners and before the session starts (priority 30).
 */
public final class SetMicroterminalInfoTask extends WLCGTaskRunnable {
    public final CloudGameService service;
    public final String detail;

    public SetMicroterminalInfoTask(CloudGameService service, String detail) {
        super("setMicroterminalInfo", 30);
        this.service = service;
        this.detail = detail;
    }

    @Override
    public void runImpl() {
        service.gamePlugin.setMicroterminalInfo(detail);
    }
}
