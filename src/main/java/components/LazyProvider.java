package components;

import com.google.firebase.inject.Deferred.DeferredHandler;

// A provider set once: delegate stays EMPTY until provided, pending holds the handler waiting for it.
public final class LazyProvider {
    public static final Object EMPTY = new Object();
    public Object delegate = EMPTY;
    public DeferredHandler pending;
}
