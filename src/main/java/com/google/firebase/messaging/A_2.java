package com.google.firebase.messaging;

import java.util.regex.Pattern;

// A queued topic operation (operation and topic) that B_2 reads from the store's queue.
public final class A_2 {
    public static Pattern d;

    public A_2(String operation, String topic) {
    }
}
