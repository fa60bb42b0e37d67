/*
 * Defers a setWeChatFunCallback call. The factor and the callback are held until the task queue
 * runs this task among the other priority-30 plugin settings.
 */
package plugintask;

import com.eldanex.bridge.listener.IWeChatFunCallback;
import com.eldanex.gamesdk.CloudGameService;
import com.obrevo.solid.abs.IWeChatFactor;
import com.obrevo.utils.WLCGTaskRunnable;

/**
 * Queued setWeChatFunCallback call: a plugin setting, run after init and the listeners and before the session starts (priority 30).
 */
public final class SetWeChatFunCallbackTask extends WLCGTaskRunnable {
    public final CloudGameService service;
    public final IWeChatFactor weChatFactor;
    public final IWeChatFunCallback weChatFunCallback;

    public SetWeChatFunCallbackTask(CloudGameService service, IWeChatFactor weChatFactor, IWeChatFunCallback weChatFunCallback) {
        // Priority 30 groups it with the setting tasks, ahead of startGame at 20.
        super("setWeChatFunCallback", 30);
        this.service = service;
        this.weChatFactor = weChatFactor;
        this.weChatFunCallback = weChatFunCallback;
    }

    @Override
    public void runImpl() {
        // service.gamePlugin is read only when the task runs, not when it is built.
        service.gamePlugin.setWeChatFunCallback(weChatFactor, weChatFunCallback);
    }
}
