package plugintask;

import com.eldanex.gamesdk.CloudGameService;
import com.obrevo.utils.WLCGTaskRunnable;

/**
 * Hands the plugin the service's application with the value (a plugin setting, priority 30).
 */
public final class SetReceiveDateTimeTask extends WLCGTaskRunnable {
    public final CloudGameService service;
    public final int time;

    public SetReceiveDateTimeTask(CloudGameService service, int time) {
        super("setReceiveDateTime", 30);
        this.service = service;
        this.time = time;
    }

    @Override
    public void runImpl() {
        service.gamePlugin.setReceiveDateTime(service.getContext(), time);
    }
}
