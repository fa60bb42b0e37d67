package gametask;

import com.eldanex.gamesdk.CloudGameService;

/**
 * The service's link to the protocols it registers; it holds the service it belongs to.
 */
public final class ProtocolBridge {
    public final CloudGameService service;

    public ProtocolBridge(CloudGameService service) {
        this.service = service;
    }
}
