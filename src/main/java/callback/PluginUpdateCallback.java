package callback;

/**
 * Options of a plugin update given by its caller.
 */
public interface PluginUpdateCallback {
    /**
     * Whether a failed patch update may fall back to a whole update.
     */
    boolean allowWholeUpdate();
}
