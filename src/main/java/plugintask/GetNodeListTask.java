package plugintask;

import com.eldanex.bridge.listener.ResultCallBackListener;
import com.eldanex.gamesdk.CloudGameService;
import com.obrevo.utils.WLCGTaskRunnable;

/**
 * Queued getNodeList call: runs after the plugin settings and before the session commands (priority 20).
 */
public final class GetNodeListTask extends WLCGTaskRunnable {
    public final CloudGameService service;
    public final ResultCallBackListener callBackListener;

    public GetNodeListTask(CloudGameService service, ResultCallBackListener callBackListener) {
        super("getNodeList", 20);
        this.service = service;
        this.callBackListener = callBackListener;
    }

    @Override
    public void runImpl() {
        service.gamePlugin.getNodeList(callBackListener);
    }
}
