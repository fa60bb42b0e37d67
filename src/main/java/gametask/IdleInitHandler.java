package gametask;

import android.os.MessageQueue;

import com.eldanex.gamesdk.CloudGameService;

/**
 * Installs the crash plugin once the thread that called init has nothing else to do. It runs once.
 */
public final class IdleInitHandler implements MessageQueue.IdleHandler {
    public final CloudGameService service;

    public IdleInitHandler(CloudGameService service) {
        this.service = service;
    }

    @Override
    public boolean queueIdle() {
        CloudGameService.initContainerSdk(service);
        return false;
    }
}
