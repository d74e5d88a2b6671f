package com.google.firebase.messaging;

import android.content.Intent;
import android.os.Bundle;

// Logs the opening of a notification for the starting intent (FcmLifecycleCallbacks).
public final class k_2 {
    public static void a(Intent intent) {
        Bundle extras = intent.getExtras();
        if (extras != null && MessagingAnalytics.shouldUploadScionMetrics(extras)) {
            MessagingAnalytics.logNotificationOpen(extras);
        }
    }
}
