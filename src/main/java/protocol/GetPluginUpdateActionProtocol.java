package protocol;

/**
 * Gives the record of a plugin update step for the update report (see service.GetPluginUpdateActionProtocolImpl).
 */
public interface GetPluginUpdateActionProtocol {
}
