package serviceimpl;

import protocol.FileProtocol;

/**
 * The host's FileProtocol, registered for the plugins to look up.
 */
public class FileService implements FileProtocol {
}
