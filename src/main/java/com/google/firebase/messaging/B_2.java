/*
 * Reads the head entry of a store's queue and splits it into an A_2, or returns null when there is
 * no usable entry.
 */
package com.google.firebase.messaging;

import android.text.TextUtils;

import com.velrorix.app.PendingTokenStore;

import java.lang.ref.WeakReference;
import java.util.ArrayDeque;
import java.util.regex.Pattern;

public final class B_2 {

    public static WeakReference<B_2> b;
    public PendingTokenStore a;

    public final synchronized A_2 a() {
        PendingTokenStore store = this.a;
        String s;

        synchronized ((ArrayDeque) store.fourth) {
            // peek leaves the entry in the queue and returns null on an empty deque, which isEmpty
            // then rejects.
            s = (String) ((ArrayDeque) store.fourth).peek();
        }

        String[] split;

        Pattern pattern = A_2.d;
        boolean empty = TextUtils.isEmpty(s);
        A_2 result = null;

        // Entries are stored as two parts joined by '!'
        if (!empty && (split = s.split("!", -1)).length == 2) {
            result = new A_2(split[0], split[1]);
        }

        return result;
    }
}
