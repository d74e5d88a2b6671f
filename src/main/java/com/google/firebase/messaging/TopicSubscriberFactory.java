/*
 * Builds a TopicSubscriber from the constructor's arguments plus a TopicQueueReader that is shared
 * process-wide through a weak reference. call() takes the TopicQueueReader class lock and either
 * reuses the cached reader or creates one. A new reader is backed by a store over the
 * "com.google.android.gms.appid" preferences and the same executor.
 */
package com.google.firebase.messaging;

import android.content.Context;
import android.content.SharedPreferences;

import com.velrorix.app.PendingTokenStore;

import java.lang.ref.WeakReference;
import java.util.concurrent.Callable;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;

import registration.RegistrationCallback;

public final class TopicSubscriberFactory implements Callable {

    public final Context context;
    /**
     * Declared as the interface, but the constructor only ever assigns it from a
     * ScheduledThreadPoolExecutor, so the casts in call() cannot fail.
     */
    public final ScheduledExecutorService executor;
    public final FirebaseMessaging messaging;
    public final RegistrationCallback callback;
    public final EventBuilder registrar;

    public TopicSubscriberFactory(
        Context context,
        ScheduledThreadPoolExecutor executor,
        FirebaseMessaging messaging,
        RegistrationCallback callback,
        EventBuilder registrar
    ) {
        this.context = context;
        this.executor = executor;
        this.messaging = messaging;
        this.callback = callback;
        this.registrar = registrar;
    }

    @Override
    public final Object call() {
        TopicQueueReader tokenReader;

        // Reuse the cached reader while it is still reachable
        synchronized (TopicQueueReader.class) {
            // The class lock makes check-and-create atomic, so concurrent calls get the same
            // reader; once the garbage collector clears the weak reference, the next call builds a
            // new one.
            TopicQueueReader reader =
                TopicQueueReader.cachedReader != null
                ? TopicQueueReader.cachedReader.get()
                : null;

            if (reader == null) {
                reader = new TopicQueueReader();
                SharedPreferences preferences =
                    context.getSharedPreferences(
                        "com.google.android.gms.appid",
                        Context.MODE_PRIVATE
                    );

                // The store is assigned under the reader's own monitor, the same one its
                // synchronized nextTopicOperation() method takes, so that method sees the store when
                // it runs on another thread.
                synchronized (reader) {
                    reader.store = PendingTokenStore.create(
                        preferences,

                        (ScheduledThreadPoolExecutor) executor
                    );
                }

                TopicQueueReader.cachedReader = new WeakReference<>(reader);
            }

            tokenReader = reader;
        }

        return new TopicSubscriber(
            messaging,
            callback,
            tokenReader,
            registrar,
            context,

            (ScheduledThreadPoolExecutor) executor
        );
    }
}
