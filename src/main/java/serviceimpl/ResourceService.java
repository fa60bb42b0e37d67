package serviceimpl;

import protocol.ResourceProtocol;

/**
 * The host's ResourceProtocol, registered for the plugins to look up.
 */
public class ResourceService implements ResourceProtocol {
}
