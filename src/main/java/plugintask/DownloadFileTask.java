/*
 * Holds a file path until the task runner runs it. It then asks the game plugin the service holds
 * at that moment to download that file.
 */
package plugintask;

import com.eldanex.gamesdk.CloudGameService;
import com.obrevo.utils.WLCGTaskRunnable;

/**
 * Queued downloadFile call: runs after the session has started (priority 10).
 */
public final class DownloadFileTask extends WLCGTaskRunnable {
    public final CloudGameService service;
    public final String filePath;

    public DownloadFileTask(CloudGameService service, String filePath) {
        // The task name matches the plugin method it calls.
        super("downloadFile", 10);
        this.service = service;
        this.filePath = filePath;
    }

    @Override
    public void runImpl() {
        service.gamePlugin.downloadFile(filePath);
    }
}
