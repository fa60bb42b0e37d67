/*
 * Defers an uploadFile call, keeping the local path, the target path and the callback until the
 * task queue runs it behind the session's start.
 */
package plugintask;

import com.eldanex.gamesdk.CloudGameService;
import com.obrevo.solid.callback.UploadCallback;
import com.obrevo.utils.WLCGTaskRunnable;

/**
 * Queued uploadFile call: runs after the session has started (priority 10).
 */
public final class UploadFileTask extends WLCGTaskRunnable {
    public final CloudGameService service;
    public final String filePath;
    public final String cosPath;
    public final UploadCallback callback;

    public UploadFileTask(CloudGameService service, String filePath, String cosPath, UploadCallback callback) {
        // Priority 10 places it after startGame at 20, so the upload is issued behind the request
        // to start the session.
        super("uploadFile", 10);
        this.service = service;
        this.filePath = filePath;
        this.cosPath = cosPath;
        this.callback = callback;
    }

    @Override
    public void runImpl() {
        service.gamePlugin.uploadFile(filePath, cosPath, callback);
    }
}
