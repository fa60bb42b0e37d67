package serviceimpl;

/**
 * System information of the host, registered for the plugins to look up.
 */
public class SystemInfoService {
}
