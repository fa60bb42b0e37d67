package protocol;

/**
 * Modules of the host, as the plugin looks them up.
 */
public interface ModuleProtocol {
}
