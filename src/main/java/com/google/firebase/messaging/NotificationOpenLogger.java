package com.google.firebase.messaging;

import android.content.Intent;
import android.os.Bundle;

// Logs the opening of a notification for the starting intent (FcmLifecycleCallbacks).
public final class NotificationOpenLogger {
    public static void logNotificationOpen(Intent intent) {
        Bundle extras = intent.getExtras();
        if (extras != null && MessagingAnalytics.shouldUploadScionMetrics(extras)) {
            MessagingAnalytics.logNotificationOpen(extras);
        }
    }
}
