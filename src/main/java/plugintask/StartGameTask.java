package plugintask;

import android.app.Activity;
import android.widget.FrameLayout;
import com.eldanex.bridge.entity.StartGameEntity;
import com.eldanex.bridge.listener.WLCGListener;
import com.eldanex.gamesdk.CloudGameService;
import com.obrevo.utils.WLCGTaskRunnable;

/**
 * Queued startGame call: runs once the plugin has its settings (priority 20: after the settings at 30
 * and initSR at 29, before the session commands at 10).
 */
public final class StartGameTask extends WLCGTaskRunnable {
    public final CloudGameService service;
    public final Activity activity;
    public final FrameLayout frameLayout;
    public final StartGameEntity startGameEntity;
    public final WLCGListener listener;

    public StartGameTask(CloudGameService service, Activity activity, FrameLayout frameLayout, StartGameEntity startGameEntity, WLCGListener listener) {
        super("startGame", 20);
        this.service = service;
        this.activity = activity;
        this.frameLayout = frameLayout;
        this.startGameEntity = startGameEntity;
        this.listener = listener;
    }

    @Override
    public void runImpl() {
        service.gamePlugin.startGame(activity, frameLayout, startGameEntity, listener);
    }
}
