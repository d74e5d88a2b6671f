package persistence;

import com.google.firebase.messaging.PersistEventCommand;

// The event store behind the guard (SQLiteEventStore.runCriticalSection), as TaskRunner mode 1 uses it.
public interface EventStore {
    Object runLocked(PersistEventCommand command);
}
