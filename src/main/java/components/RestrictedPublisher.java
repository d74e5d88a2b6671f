package components;

import java.util.Set;

import com.google.firebase.components.DependencyException;
import com.google.firebase.events.Event;
import com.google.firebase.events.Publisher;

// RestrictedComponentContainer's private RestrictedPublisher, returned by PendingTokenStore.get(Class):
// it hands on to the container's publisher only the event types the component declared it publishes.
public final class RestrictedPublisher implements Publisher {
    private final Set allowed;
    private final Publisher delegate;

    public RestrictedPublisher(Set allowed, Publisher delegate) {
        this.allowed = allowed;
        this.delegate = delegate;
    }

    @Override
    public void publish(Event event) {
        if (!allowed.contains(event.getType())) {
            throw new DependencyException("Attempting to publish an undeclared event " + event + ".");
        }
        delegate.publish(event);
    }
}
