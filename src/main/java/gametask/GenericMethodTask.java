/*
 * Carries one generic plugin call, an enum-chosen method and its string argument, and runs it
 * later through the service's game plugin. Unlike the other queued calls, this one takes its task
 * name and priority from the caller.
 */
package gametask;

import com.eldanex.bridge.entity.GenericMethodEnum;
import com.eldanex.gamesdk.CloudGameService;
import com.obrevo.utils.WLCGTaskRunnable;

/**
 * Queued generic method call, named and prioritised by its caller.
 */
public final class GenericMethodTask extends WLCGTaskRunnable {
    public final CloudGameService service;
    public final GenericMethodEnum genericMethodEnum;
    public final String value;

    public GenericMethodTask(CloudGameService service, String taskName, int priority, GenericMethodEnum genericMethodEnum, String value) {
        super(taskName, priority);
        this.service = service;
        this.genericMethodEnum = genericMethodEnum;
        this.value = value;
    }

    @Override
    public void runImpl() {
        // gamePlugin is read when the task runs, not when it is built, so the call goes to
        // whatever plugin the service holds at that moment.
        service.gamePlugin.genericMethod(genericMethodEnum, value);
    }
}
