package registration;

// The messaging metadata type TopicSubscriberFactory passes on to TopicSubscriber.
public final class RegistrationCallback {
}
