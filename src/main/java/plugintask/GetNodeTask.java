package plugintask;

import com.eldanex.bridge.listener.ResultCallBackListener;
import com.eldanex.gamesdk.CloudGameService;
import com.obrevo.utils.WLCGTaskRunnable;

/**
 * Queued getOptimalNode call: runs after the plugin settings and before the session commands (priority 20).
 */
public final class GetNodeTask extends WLCGTaskRunnable {
    public final CloudGameService service;
    public final ResultCallBackListener callBackListener;

    public GetNodeTask(CloudGameService service, ResultCallBackListener callBackListener) {
        super("getOptimalNode", 20);
        this.service = service;
        this.callBackListener = callBackListener;
    }

    @Override
    public void runImpl() {
        service.gamePlugin.getNode(callBackListener);
    }
}
