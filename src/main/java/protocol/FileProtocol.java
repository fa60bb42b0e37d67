package protocol;

/**
 * File transfer of the host, as the plugin looks it up.
 */
public interface FileProtocol {
}
