/*
 * Built by TopicSubscriberFactory.call() from the messaging instance, callback, EventBuilder,
 * context and executor, plus the TopicQueueReader that is shared process-wide through a weak
 * reference.
 */
package com.google.firebase.messaging;

import android.content.Context;

import java.util.concurrent.ScheduledThreadPoolExecutor;

import registration.RegistrationCallback;

// The topic subscriber that TopicSubscriberFactory builds.
public final class TopicSubscriber {
    public TopicSubscriber(FirebaseMessaging messaging, RegistrationCallback callback, TopicQueueReader store, EventBuilder registrar, Context context, ScheduledThreadPoolExecutor executor) {
    }
}
