/*
 * Defers a node-list query for one app key. When the task runs, the service's current game plugin
 * gets the key together with the listener that receives the result.
 */
package plugintask;

import com.eldanex.bridge.listener.ResultCallBackListener;
import com.eldanex.gamesdk.CloudGameService;
import com.obrevo.utils.WLCGTaskRunnable;

/**
 * Queued getNodeListByGameId call: runs after the plugin settings and before the session commands (priority 20).
 */
public final class GetNodeListByGameIdTask extends WLCGTaskRunnable {
    public final CloudGameService service;
    public final String appKey;
    public final ResultCallBackListener callBackListener;

    public GetNodeListByGameIdTask(CloudGameService service, String appKey, ResultCallBackListener callBackListener) {
        // The task name differs from the plugin method it calls, getNodeList.
        super("getNodeListByGameId", 20);
        this.service = service;
        this.appKey = appKey;
        this.callBackListener = callBackListener;
    }

    @Override
    public void runImpl() {
        // Calls the two-argument getNodeList overload. GetNodeListTask calls the overload that
        // takes only the listener.
        service.gamePlugin.getNodeList(appKey, callBackListener);
    }
}
