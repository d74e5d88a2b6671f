/*
 * Turns each Firebase Cloud Messaging push into a local notification and stores refreshed
 * registration tokens. onMessageReceived reads title, body, url, type, rt and rk from the data
 * map, filling title and body from the notification payload when the data lacks them, then hands
 * everything to NotificationHelper.showNotification. onNewToken saves the token under key fcm in
 * the bang preferences.
 */
package com.velrorix.app;

import android.os.Bundle;

import N1.d_2;

import com.google.firebase.messaging.FirebaseMessagingService;

public final class FcmService extends FirebaseMessagingService {
    public static final String CHANNEL_ID = "messages";
    public static final FcmServiceCompanion Companion = new FcmServiceCompanion();

    @Override // com.google.firebase.messaging.FirebaseMessagingService
    public void onMessageReceived(com.google.firebase.messaging.v_2 message) {
        d_2.e(message, "message");
        String title = (String) ((m.k_2) message.b()).getOrDefault("title", null);
        if (title == null) {
            // Fall back to the notification payload, built lazily from the message bundle
            if (message.d == null) {
                Bundle bundle = message.b;
                if (z0.j_2.w(bundle)) {
                    // The parsed payload is cached on the message, so the body lookup below reuses
                    // it instead of building it again.
                    message.d = new com.google.firebase.messaging.j_2(new z0.j_2(bundle));
                }
            }
            com.google.firebase.messaging.j_2 notification = message.d;
            if (notification != null) {
                title = (String) notification.a;
            } else {
                title = null;
            }
            if (title == null) {
                // With neither data nor payload title the app name is used, while a missing body
                // becomes an empty string.
                title = "MyApp";
            }
        }
        String body = (String) ((m.k_2) message.b()).getOrDefault("body", null);
        if (body == null) {
            if (message.d == null) {
                Bundle bundle = message.b;
                if (z0.j_2.w(bundle)) {
                    message.d = new com.google.firebase.messaging.j_2(new z0.j_2(bundle));
                }
            }
            com.google.firebase.messaging.j_2 notification = message.d;
            if (notification != null) {
                body = (String) notification.b;
            } else {
                body = null;
            }
            if (body == null) {
                body = "";
            }
        }
        String url = (String) ((m.k_2) message.b()).getOrDefault("url", null);
        // A missing url falls back to a fixed default address; a missing type becomes message and
        // missing rt or rk become empty strings.
        String str2 = url != null ? url : "https://app.example";
        String str = (String) ((m.k_2) message.b()).getOrDefault("type", null);
        if (str == null) {
            str = "message";
        }
        String taskId = (String) ((m.k_2) message.b()).getOrDefault("rt", null);
        if (taskId == null) {
            taskId = "";
        }
        String reqId = (String) ((m.k_2) message.b()).getOrDefault("rk", null);
        if (reqId == null) {
            reqId = "";
        }
        // The notification id is the current time cast to int, so it may be negative and two
        // messages in the same millisecond share an id.
        NotificationHelper.showNotification(this, (int) System.currentTimeMillis(), str, title, body, str2, taskId, reqId, null, false, 768);
    }

    @Override // com.google.firebase.messaging.FirebaseMessagingService
    public void onNewToken(String token) {
        d_2.e(token, "token");
        // Each refresh overwrites the stored token; apply writes it asynchronously.
        getSharedPreferences("bang", 0).edit().putString("fcm", token).apply();
    }
}
