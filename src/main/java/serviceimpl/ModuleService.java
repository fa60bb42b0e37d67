package serviceimpl;

import protocol.ModuleProtocol;

/**
 * The host's ModuleProtocol, registered for the plugins to look up.
 */
public class ModuleService implements ModuleProtocol {
}
