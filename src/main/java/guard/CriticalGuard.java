package guard;

// The scheduler's synchronization guard (SynchronizationGuard), as TaskRunner mode 1 reads it.
public interface CriticalGuard {
}
