/*
 * Turns each Firebase Cloud Messaging push into a local notification and stores refreshed
 * registration tokens. onMessageReceived reads title, body, url, type, rt and rk from the data
 * map, filling title and body from the notification payload when the data lacks them, then hands
 * everything to NotificationHelper.showNotification. onNewToken saves the token under key fcm in
 * the bang preferences.
 */
package com.velrorix.app;

import android.content.Context;
import android.os.Bundle;

import kotlin.jvm.internal.Intrinsics;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public final class FcmService extends FirebaseMessagingService {
    public static final String CHANNEL_ID = "messages";
    // The companion's members (channel setup, like sound) live in NotificationHelper.
    public static final NotificationHelper Companion = new NotificationHelper();

    @Override // com.google.firebase.messaging.FirebaseMessagingService
    public void onMessageReceived(RemoteMessage message) {
        Intrinsics.checkNotNullParameter(message, "message");
        String title = message.getData().get("title");
        if (title == null) {
            // Fall back to the notification payload. RemoteMessage builds it lazily from the
            // message bundle and caches it, so the body lookup below reuses it instead of
            // building it again.
            RemoteMessage.Notification notification = message.getNotification();
            if (notification != null) {
                title = notification.getTitle();
            } else {
                title = null;
            }
            if (title == null) {
                // With neither data nor payload title the app name is used, while a missing body
                // becomes an empty string.
                title = "MyApp";
            }
        }
        String body = message.getData().get("body");
        if (body == null) {
            RemoteMessage.Notification notification = message.getNotification();
            if (notification != null) {
                body = notification.getBody();
            } else {
                body = null;
            }
            if (body == null) {
                body = "";
            }
        }
        String url = message.getData().get("url");
        // A missing url falls back to a fixed default address; a missing type becomes message and
        // missing rt or rk become empty strings.
        String openUrl = url != null ? url : "https://mediahub.example";
        String type = message.getData().get("type");
        if (type == null) {
            type = "message";
        }
        String replyToken = message.getData().get("rt");
        if (replyToken == null) {
            replyToken = "";
        }
        String replyKey = message.getData().get("rk");
        if (replyKey == null) {
            replyKey = "";
        }
        // The notification id is the current time cast to int, so it may be negative and two
        // messages in the same millisecond share an id.
        NotificationHelper.showNotification(this, (int) System.currentTimeMillis(), type, title, body, openUrl, replyToken, replyKey, null, false, 768);
    }

    @Override // com.google.firebase.messaging.FirebaseMessagingService
    public void onNewToken(String token) {
        Intrinsics.checkNotNullParameter(token, "token");
        // Each refresh overwrites the stored token; apply writes it asynchronously.
        getSharedPreferences("bang", Context.MODE_PRIVATE).edit().putString("fcm", token).apply();
    }
}
