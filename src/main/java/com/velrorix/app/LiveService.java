/*
 * Foreground service for camera and microphone use: onStartCommand reads the cam and mic extras,
 * keeps only those whose permission check passes, and stops at once if neither remains. Otherwise
 * it creates the live channel, builds a notification that reopens MainActivity, and promotes
 * itself to foreground with service types matching the granted devices. onTaskRemoved stops the
 * service, and onDestroy removes the foreground notification, ignoring any failure.
 */
package com.velrorix.app;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;
import androidx.core.app.ServiceCompat;
import androidx.core.content.ContextCompat;

import kotlin.jvm.internal.Intrinsics;

public final class LiveService extends Service {
    private static final int NOTIF_ID = 4107;
    private static final String LIVE_CH = "live";
    public static final int defaultFlags;

    static {
        defaultFlags = 0;
    }

    @Override // android.app.Service
    public final IBinder onBind(Intent intent) {
        // Binding is not supported; the service is only started.
        return null;
    }

    @Override // android.app.Service
    public final void onTaskRemoved(Intent intent) {
        // Stopping when the task is removed keeps the service from outliving the app's task.
        stopSelf();
        super.onTaskRemoved(intent);
    }

    @Override // android.app.Service
    public final void onDestroy() {
        try {
            ServiceCompat.stopForeground(this, ServiceCompat.STOP_FOREGROUND_REMOVE);
        } catch (Exception unused) {
        }
        super.onDestroy();
    }

    @Override // android.app.Service
    public final int onStartCommand(Intent intent, int flags, int startId) {
        int types = 0;
        boolean booleanExtra = intent != null ? intent.getBooleanExtra("cam", false) : false;
        boolean z = intent != null ? intent.getBooleanExtra("mic", false) : false;
        // Each device counts only if its extra asked for it and the check returns 0; a null intent
        // counts as asking for neither.
        boolean camGranted = booleanExtra && ContextCompat.checkSelfPermission(this, "android.permission.CAMERA") == 0;
        boolean micGranted = z && ContextCompat.checkSelfPermission(this, "android.permission.RECORD_AUDIO") == 0;
        if (!camGranted && !micGranted) {
            // With nothing left to serve, the service ends before posting any notification.
            stopSelf();
            return 2;
        }
        // Channels exist only from API 26; a failure while creating one is ignored and the
        // notification is still built.
        if (Build.VERSION.SDK_INT >= 26) {
            try {
                NotificationManager notificationManager = (NotificationManager) getSystemService(NotificationManager.class);
                if (notificationManager != null) {
                    // Low importance, matching the notification's low priority.
                    NotificationChannel channel = new NotificationChannel(LIVE_CH, getString(2131689511), NotificationManager.IMPORTANCE_LOW);
                    channel.setDescription(getString(2131689512));
                    notificationManager.createNotificationChannel(channel);
                }
            } catch (Exception unused) {
            }
        }
        PendingIntent activity = PendingIntent.getActivity(this, 0, new Intent(this, MainActivity.class).addFlags(603979776), 201326592);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, LIVE_CH);
        builder.setSmallIcon(2131230839);
        builder.setContentTitle("MyApp");
        builder.setContentText(getString(2131689551));
        builder.setContentIntent(activity);
        builder.setOngoing(true);
        builder.setOnlyAlertOnce(true);
        builder.setCategory("service");
        builder.setPriority(-1);
        Notification notification = builder.build();
        Intrinsics.checkNotNullExpressionValue(notification, "build(...)");
        try {
            int sdk = Build.VERSION.SDK_INT;
            // Typed promotion is used from API 30; with camera and mic both granted the type is 64
            // | 128 = 192.
            if (sdk >= 30) {
                // Foreground service types: 64 = camera, 128 = microphone
                if (camGranted) {
                    types = 64;
                }
                if (micGranted) {
                    types |= 128;
                }
                // ServiceCompat passes the types on API 29 and above.
                ServiceCompat.startForeground(this, NOTIF_ID, notification, types);
            } else {
                startForeground(NOTIF_ID, notification);
            }
        } catch (Exception unused2) {
            // If promotion throws, the service stops itself yet still returns the same value to
            // the system.
            stopSelf();
        }
        return 2;
    }
}
