package callback;

/**
 * A caller's callback that takes an error (the plugin is not ready, the install failed).
 */
public interface ErrorCallback {
    void error(int code, String msg);
}
