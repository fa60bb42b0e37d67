package lib.encoder.internal.video;

import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * State shared by the video encoders. WLEncoder offers raw frames into yuvQueue (creating it on
 * first use) and stops offering once hasError is set.
 */
public abstract class BaseVideoEncoder {
    public String tag;
    public volatile boolean hasError;
    public String errorMessage;
    public volatile ConcurrentLinkedQueue<byte[]> yuvQueue;

    protected BaseVideoEncoder(String tag) {
        this.tag = tag;
    }
}
