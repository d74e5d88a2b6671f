package scheduling;

import java.util.Map;
import java.util.concurrent.Executor;
import java.util.logging.Logger;

import backends.Backend;
import guard.CriticalGuard;

// DefaultScheduler's private members, read by PendingTokenStore.send and TaskRunner mode 1.
public final class EventScheduler {
    public static final Logger logger = Logger.getLogger(com.google.android.datatransport.runtime.TransportRuntime.class.getName());
    public Executor executor;
    public Map<String, Backend> registry;
    public CriticalGuard guard;
}
