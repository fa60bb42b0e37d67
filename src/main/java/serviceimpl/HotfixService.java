package serviceimpl;

/**
 * Hotfix support of the host, registered for the plugins to look up.
 */
public class HotfixService {
}
