package plugintask;

import com.eldanex.gamesdk.CloudGameService;
import com.obrevo.utils.WLCGTaskRunnable;

/**
 * Queued openAutoReconnectServer(isOpen, delayTime, count) call: a plugin setting, priority 30.
 * The constructor takes (delayTime, count, service, isOpen), as WLCGConfig calls it.
 */
public final class OpenAutoReconnectWithRetryTask extends WLCGTaskRunnable {
    public final int delayTime;
    public final int count;
    public final CloudGameService service;
    public final boolean isOpen;

    public OpenAutoReconnectWithRetryTask(int delayTime, int count, CloudGameService service, boolean isOpen) {
        super("openAutoReconnectServer", 30);
        this.delayTime = delayTime;
        this.count = count;
        this.service = service;
        this.isOpen = isOpen;
    }

    @Override
    public void runImpl() {
        service.gamePlugin.openAutoReconnectServer(isOpen, delayTime, count);
    }
}
