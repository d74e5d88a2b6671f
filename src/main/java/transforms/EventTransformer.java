package transforms;

import com.google.android.datatransport.TransportScheduleCallback;

// The R8-merged transformer / schedule-callback lambda PendingTokenStore.send passes to TaskRunner mode 1.
public final class EventTransformer implements TransportScheduleCallback {
    public EventTransformer(int mode) {
    }

    // send(Event) gives its caller no result, so a scheduling error it is told of goes no further.
    @Override
    public void onSchedule(Exception error) {
    }
}
