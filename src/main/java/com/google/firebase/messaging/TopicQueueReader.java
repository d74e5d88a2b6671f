/*
 * Reads the head entry of a store's queue and splits it into a QueuedTopicOperation, or returns null
 * when there is no usable entry.
 */
package com.google.firebase.messaging;

import android.text.TextUtils;

import com.velrorix.app.PendingTokenStore;

import java.lang.ref.WeakReference;
import java.util.ArrayDeque;

public final class TopicQueueReader {

    public static WeakReference<TopicQueueReader> cachedReader;
    public PendingTokenStore store;

    public final synchronized QueuedTopicOperation nextTopicOperation() {
        String entry;

        synchronized ((ArrayDeque) store.fourth) {
            // peek leaves the entry in the queue and returns null on an empty deque, which isEmpty
            // then rejects.
            entry = (String) ((ArrayDeque) store.fourth).peek();
        }

        String[] parts;
        boolean empty = TextUtils.isEmpty(entry);
        QueuedTopicOperation result = null;

        // Entries are stored as two parts joined by '!'
        if (!empty && (parts = entry.split("!", -1)).length == 2) {
            result = new QueuedTopicOperation(parts[0], parts[1]);
        }

        return result;
    }
}
