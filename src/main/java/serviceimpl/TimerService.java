package serviceimpl;

/**
 * Timers of the host, registered for the plugins to look up.
 */
public class TimerService {
}
