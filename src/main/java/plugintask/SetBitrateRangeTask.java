package plugintask;

import com.eldanex.gamesdk.CloudGameService;
import com.obrevo.utils.WLCGTaskRunnable;

/**
 * Queued setBitrateRange call: a plugin setting, run after init and the listeners and before the session starts (priority 30).
 */
public final class SetBitrateRangeTask extends WLCGTaskRunnable {
    public final CloudGameService service;
    public final int bitrate;
    public final int maxBitrate;

    public SetBitrateRangeTask(CloudGameService service, int bitrate, int maxBitrate) {
        super("setBitrateRange", 30);
        this.service = service;
        this.bitrate = bitrate;
        this.maxBitrate = maxBitrate;
    }

    @Override
    public void runImpl() {
        service.gamePlugin.setBitrateRange(bitrate, maxBitrate);
    }
}
