package protocol;

/**
 * Resources of the host, as the plugin looks them up.
 */
public interface ResourceProtocol {
}
