package plugintask;

import com.eldanex.bridge.listener.DownloadWithPlayListener;
import com.eldanex.gamesdk.CloudGameService;
import com.obrevo.utils.WLCGTaskRunnable;

/**
 * Queued setDownloadWithPlay call: a plugin setting, run after init and the listeners and before the session starts (priority 30).
 */
public final class SetDownloadWithPlayTask extends WLCGTaskRunnable {
    public final CloudGameService service;
    public final DownloadWithPlayListener downloadWithPlayListener;

    public SetDownloadWithPlayTask(CloudGameService service, DownloadWithPlayListener downloadWithPlayListener) {
        super("setDownloadWithPlay", 30);
        this.service = service;
        this.downloadWithPlayListener = downloadWithPlayListener;
    }

    @Override
    public void runImpl() {
        service.gamePlugin.setDownloadWithPlay(downloadWithPlayListener);
    }
}
