/*
 * Defers a node query that carries speed-measuring options. The app key, speed config,
 * measureSpeed flag and listener are held until the task runs, then passed in that order to the
 * plugin's four-argument getNode.
 */
package plugintask;

import com.eldanex.bridge.entity.MeasureSpeedConfigEnum;
import com.eldanex.bridge.listener.ResultCallBackListener;
import com.eldanex.gamesdk.CloudGameService;
import com.obrevo.utils.WLCGTaskRunnable;

/**
 * Queued getOptimalNode call: runs after the plugin settings and before the session commands (priority 20).
 */
public final class GetNodeWithSpeedConfigTask extends WLCGTaskRunnable {
    public final CloudGameService service;
    public final String appKey;
    public final MeasureSpeedConfigEnum speedConfig;
    public final boolean measureSpeed;
    public final ResultCallBackListener callBackListener;

    public GetNodeWithSpeedConfigTask(CloudGameService service, String appKey, MeasureSpeedConfigEnum speedConfig, boolean measureSpeed, ResultCallBackListener callBackListener) {
        // GetNodeTask uses the same task name, getOptimalNode, so the name alone does not tell the
        // two tasks apart.
        super("getOptimalNode", 20);
        this.service = service;
        this.appKey = appKey;
        this.speedConfig = speedConfig;
        this.measureSpeed = measureSpeed;
        this.callBackListener = callBackListener;
    }

    @Override
    public void runImpl() {
        // The plugin receives each value as it was when the task was built.
        service.gamePlugin.getNode(appKey, speedConfig, measureSpeed, callBackListener);
    }
}
