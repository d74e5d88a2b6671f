package servicecommon;

// Marker for service connections that ConnectionTracker binds and unbinds without tracking.
public interface GuardedServiceConnection {
}
