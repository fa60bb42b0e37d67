package serviceimpl;

/**
 * Storage of the host, registered for the plugins to look up (the stores come from WLStorageFactory).
 */
public class StorageService {
}
