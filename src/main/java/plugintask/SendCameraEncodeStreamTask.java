/*
 * Queues one chunk of encoded camera data. It hands the chunk to the game plugin the service holds
 * when the task runs.
 */
package plugintask;

import com.eldanex.gamesdk.CloudGameService;
import com.obrevo.utils.WLCGTaskRunnable;

/**
 * Queued sendCameraEncodeStream call: runs after the session has started (priority 10).
 */
public final class SendCameraEncodeStreamTask extends WLCGTaskRunnable {
    public final CloudGameService service;
    public final byte[] data;

    public SendCameraEncodeStreamTask(CloudGameService service, byte[] data) {
        super("sendCameraEncodeStream", 10);
        this.service = service;
        // The array is kept by reference, not copied, so changes the caller makes to it before the
        // task runs reach the plugin.
        this.data = data;
    }

    @Override
    public void runImpl() {
        service.gamePlugin.sendCameraEncodeStream(data);
    }
}
