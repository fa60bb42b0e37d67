package serviceimpl;

/**
 * Network state of the host, registered for the plugins to look up (the state is NetworkFactory's).
 */
public class NetworkService {
}
