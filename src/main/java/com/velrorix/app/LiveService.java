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
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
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
        } catch (Exception ignored) {
        }
        super.onDestroy();
    }

    @Override // android.app.Service
    public final int onStartCommand(Intent intent, int flags, int startId) {
        int types = 0;
        boolean wantsCam = intent != null ? intent.getBooleanExtra("cam", false) : false;
        boolean wantsMic = intent != null ? intent.getBooleanExtra("mic", false) : false;
        // Each device counts only if its extra asked for it and its permission is granted; a null
        // intent counts as asking for neither.
        boolean camGranted = wantsCam && ContextCompat.checkSelfPermission(this, "android.permission.CAMERA") == PackageManager.PERMISSION_GRANTED;
        boolean micGranted = wantsMic && ContextCompat.checkSelfPermission(this, "android.permission.RECORD_AUDIO") == PackageManager.PERMISSION_GRANTED;
        if (!camGranted && !micGranted) {
            // With nothing left to serve, the service ends before posting any notification.
            stopSelf();
            return START_NOT_STICKY;
        }
        // Channels exist only from API 26; a failure while creating one is ignored and the
        // notification is still built.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                NotificationManager notificationManager = (NotificationManager) getSystemService(NotificationManager.class);
                if (notificationManager != null) {
                    // Low importance, matching the notification's low priority.
                    NotificationChannel channel = new NotificationChannel(LIVE_CH, getString(R.string.live_channel_name), NotificationManager.IMPORTANCE_LOW);
                    channel.setDescription(getString(R.string.live_channel_description));
                    notificationManager.createNotificationChannel(channel);
                }
            } catch (Exception ignored) {
            }
        }
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, new Intent(this, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP), PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, LIVE_CH);
        builder.setSmallIcon(R.drawable.ic_notification);
        builder.setContentTitle("MyApp");
        builder.setContentText(getString(R.string.live_notification_text));
        builder.setContentIntent(contentIntent);
        builder.setOngoing(true);
        builder.setOnlyAlertOnce(true);
        builder.setCategory("service");
        builder.setPriority(NotificationCompat.PRIORITY_LOW);
        Notification notification = builder.build();
        Intrinsics.checkNotNullExpressionValue(notification, "build(...)");
        try {
            int sdk = Build.VERSION.SDK_INT;
            // Typed promotion is used from API 30; with camera and mic both granted the type is
            // camera | microphone.
            if (sdk >= Build.VERSION_CODES.R) {
                if (camGranted) {
                    types = ServiceInfo.FOREGROUND_SERVICE_TYPE_CAMERA;
                }
                if (micGranted) {
                    types |= ServiceInfo.FOREGROUND_SERVICE_TYPE_MICROPHONE;
                }
                // ServiceCompat passes the types on API 29 and above.
                ServiceCompat.startForeground(this, NOTIF_ID, notification, types);
            } else {
                startForeground(NOTIF_ID, notification);
            }
        } catch (Exception ignored) {
            // If promotion throws, the service stops itself yet still returns the same value to
            // the system.
            stopSelf();
        }
        return START_NOT_STICKY;
    }
}
