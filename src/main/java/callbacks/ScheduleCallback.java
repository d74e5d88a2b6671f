package callbacks;

import com.google.android.datatransport.TransportScheduleCallback;

// The schedule callback (TransportScheduleCallback) TaskRunner mode 1 holds.
public interface ScheduleCallback extends TransportScheduleCallback {
}
