package futures;

// A future resolved once: a value is set by compare-and-set, then complete() notifies its listeners.
public abstract class BaseFuture {
    public static final Object NULL_VALUE = new Object();
    public static AtomicHelper ATOMIC_HELPER;

    public abstract static class AtomicHelper {
        public abstract boolean compareAndSetValue(BaseFuture future, Object expect, Object update);
    }

    public static void complete(BaseFuture future) {
    }
}
