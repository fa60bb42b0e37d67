package plugintask;

import com.eldanex.gamesdk.CloudGameService;
import com.obrevo.utils.WLCGTaskRunnable;

/**
 * Reports a message to the plugin's statistics under type 6418 (a plugin setting, priority 30).
 */
public final class ReportToPaasTask extends WLCGTaskRunnable {
    public final CloudGameService service;
    public final String msg;

    public ReportToPaasTask(CloudGameService service, String msg) {
        super("reportToPaasInPlugin", 30);
        this.service = service;
        this.msg = msg;
    }

    @Override
    public void runImpl() {
        service.gamePlugin.reportToPaasInPlugin(6418, msg);
    }
}
