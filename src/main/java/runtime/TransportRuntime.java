package runtime;

import com.google.android.datatransport.runtime.time.Clock;

// TransportRuntime's private clocks and scheduler, read by PendingTokenStore.send.
public final class TransportRuntime {
    public Clock eventClock;
    public Clock uptimeClock;
    public Object scheduler;
}
