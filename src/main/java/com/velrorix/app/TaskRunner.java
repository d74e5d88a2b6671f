/*
 * Runs one of two jobs, chosen by the constructor used. Mode 0 forwards the stored strings and
 * activity to Bridge.share(title, text, url). Mode 1 looks up the backend registered for an event's
 * route, lets it decorate the event, and submits the send command through the scheduler's guard.
 * The four Object fields hold different types in each mode, so run must cast them back exactly as
 * each constructor stored them.
 */
package com.velrorix.app;

import java.util.logging.Logger;

import com.google.android.datatransport.runtime.backends.TransportBackend;
import com.google.android.datatransport.TransportScheduleCallback;
import com.google.firebase.messaging.PersistEventCommand;
import com.google.android.datatransport.runtime.TransportContext;
import com.google.android.datatransport.runtime.EventInternal;
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;
import persistence.EventStore;
import remote.RemoteBackend;
import scheduling.EventScheduler;

// Runnable lambdas for dispatch operations.

public final class TaskRunner implements Runnable {
    // 0 = Bridge share call, 1 = schedule a transport event
    public final int mode;
    public final Object source;
    public final Object data;
    public final Object context;
    /**
     * extra holds the share title in mode 0 but the error callback in mode 1, and context holds the
     * activity or the pending event. Swapping these assignments would make run's casts throw
     * ClassCastException.
     */
    public final Object extra;

    /** Mode 0: runs MainActivity.Bridge.share(title, text, url) with these arguments. */
    public TaskRunner(String text, String url,
                      MainActivity activity, String title) {
        this.mode = 0;
        this.source = text;
        this.data = url;
        this.context = activity;
        this.extra = title;
    }

    /** Mode 1: hands an event to the backend registered for its route. */
    public TaskRunner(EventScheduler scheduler,
                      TransportContext route,
                      TransportScheduleCallback errorCallback,
                      EventInternal event) {
        this.mode = 1;
        this.source = scheduler;
        this.data = route;
        this.extra = errorCallback;
        this.context = event;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0: {
                MainActivity activity = (MainActivity) this.context;
                String title = (String) this.extra;
                activity.new Bridge().share(
                        title, (String) this.source, (String) this.data);
                break;
            }
            case 1: {
                TransportContext route = (TransportContext) this.data;
                TransportScheduleCallback onError = (TransportScheduleCallback) this.extra;
                EventInternal event = (EventInternal) this.context;
                EventScheduler scheduler = (EventScheduler) this.source;
                Logger logger = EventScheduler.logger;
                try {
                    // The registry is keyed by backend name, and a route naming an unregistered
                    // backend is logged and reported to the error callback, with nothing sent.
                    TransportBackend backend = scheduler.registry.get(route.getBackendName());
                    if (backend == null) {
                        String error = "Transport backend '" + route.getBackendName()
                                + "' is not registered";
                        logger.warning(error);
                        onError.onSchedule(new IllegalArgumentException(error));
                    } else {
                        // Every registered backend is cast to RemoteBackend, so any other type
                        // throws ClassCastException, which the catch below logs and reports.
                        EventInternal eventForSend = ((RemoteBackend) backend).decorate(event);
                        SynchronizationGuard guard = scheduler.guard;
                        // The command is handed to the guard's runLocked, which requires the guard
                        // to actually be an EventStore.
                        PersistEventCommand command = new PersistEventCommand(scheduler, route, eventForSend, 1);
                        ((EventStore) guard).runLocked(command);
                    }
                } catch (Exception e) {
                    // Catching Exception keeps any lookup, decoration or scheduling failure from
                    // escaping run on the executing thread; it is logged and handed to the error
                    // callback.
                    logger.warning("Error scheduling event " + e.getMessage());
                    onError.onSchedule(e);
                }
                break;
            }
        }
    }
}
