package gametask;

import com.eldanex.gamesdk.CloudGameService;
import com.obrevo.utils.WLCGTaskRunnable;

/**
 * Queued listener or ability registration. It runs right after init and openDebug (priority 50),
 * so the plugin has its listeners before the settings and the session.
 */
public final class RegisterListenerTask extends WLCGTaskRunnable {
    public final CloudGameService service;
    public final Object listener;

    public RegisterListenerTask(CloudGameService service, Object listener) {
        super("setSimpleSdkListenerOrAbility", 50);
        this.service = service;
        this.listener = listener;
    }

    @Override
    public void runImpl() {
        service.gamePlugin.setSimpleSdkListenerOrAbility(listener);
    }
}
