package components;

// RestrictedComponentContainer's private RestrictedPublisher, returned by PendingTokenStore.get(Class).
public final class RestrictedPublisher {
}
