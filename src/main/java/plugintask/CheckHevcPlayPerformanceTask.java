/*
 * Keeps an activity, a debug flag and a listener until the task runs. It then passes all three to
 * the checkHevcPlayPerformance method of the game plugin the service holds at that moment.
 */
package plugintask;

import android.app.Activity;
import com.eldanex.bridge.listener.CheckPlayPerformanceListener;
import com.eldanex.gamesdk.CloudGameService;
import com.obrevo.utils.WLCGTaskRunnable;

/**
 * Queued checkHevcPlayPerformance call: a plugin setting, run after init and the listeners and before the session starts (priority 30).
 */
public final class CheckHevcPlayPerformanceTask extends WLCGTaskRunnable {
    public final CloudGameService service;
    /**
     * The task holds this activity strongly from the time it is built until the task object is
     * dropped, even after the activity has finished.
     */
    public final Activity activity;
    public final boolean openDebug;
    public final CheckPlayPerformanceListener listener;

    public CheckHevcPlayPerformanceTask(CloudGameService service, Activity activity, boolean openDebug, CheckPlayPerformanceListener listener) {
        super("checkHevcPlayPerformance", 30);
        this.service = service;
        this.activity = activity;
        this.openDebug = openDebug;
        this.listener = listener;
    }

    @Override
    public void runImpl() {
        // The arguments go to the plugin unchanged.
        service.gamePlugin.checkHevcPlayPerformance(activity, openDebug, listener);
    }
}
