package transforms;

import callbacks.ScheduleCallback;

// The R8-merged transformer / schedule-callback lambda PendingTokenStore.send passes to TaskRunner mode 1.
public final class EventTransformer implements ScheduleCallback {
    public EventTransformer(int mode) {
    }
}
