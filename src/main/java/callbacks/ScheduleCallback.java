package callbacks;

// The schedule callback (TransportScheduleCallback) TaskRunner mode 1 holds.
public interface ScheduleCallback {
}
