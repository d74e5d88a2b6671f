/*
 * Groups the scheduler state that PendingTokenStore.send and TaskRunner mode 1 read: an executor,
 * a registry of transport backends keyed by name, and a synchronization guard.
 */
package scheduling;

import java.util.Map;
import java.util.concurrent.Executor;
import java.util.logging.Logger;

import com.google.android.datatransport.runtime.backends.TransportBackend;
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;

// DefaultScheduler's private members, read by PendingTokenStore.send and TaskRunner mode 1.
public final class EventScheduler {
    /**
     * Named after the datatransport TransportRuntime class, so its records appear under that
     * runtime's logger.
     */
    public static final Logger logger = Logger.getLogger(com.google.android.datatransport.runtime.TransportRuntime.class.getName());
    public Executor executor;
    public Map<String, TransportBackend> registry;
    public SynchronizationGuard guard;
}
