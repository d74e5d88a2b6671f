package persistence;

import com.google.firebase.messaging.o_2;

// The event store behind the guard (SQLiteEventStore.runCriticalSection), as TaskRunner mode 1 uses it.
public interface EventStore {
    Object runLocked(o_2 command);
}
