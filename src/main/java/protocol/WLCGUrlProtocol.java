package protocol;

/**
 * Where the plugin reports its data to. Registered by the plugin; startGame sets the URLs from the
 * session's auth data.
 */
public class WLCGUrlProtocol {
    public String sdkCollectUrl;
    public String producerCollectUrl;
}
