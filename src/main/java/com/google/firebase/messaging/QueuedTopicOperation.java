package com.google.firebase.messaging;

// A queued topic operation (operation and topic) that TopicQueueReader reads from the store's queue.
public final class QueuedTopicOperation {
    public QueuedTopicOperation(String operation, String topic) {
    }
}
