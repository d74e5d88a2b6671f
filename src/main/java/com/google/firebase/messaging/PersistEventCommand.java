package com.google.firebase.messaging;

import com.google.android.datatransport.runtime.EventInternal;
import com.google.android.datatransport.runtime.TransportContext;

import scheduling.EventScheduler;

// DefaultScheduler's critical section that stores an event for its route (built by TaskRunner mode 1).
public final class PersistEventCommand {
    public PersistEventCommand(EventScheduler scheduler, TransportContext route, EventInternal event, int mode) {
    }
}
