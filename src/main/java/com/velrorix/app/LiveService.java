/*
 * Foreground service for camera and microphone use: onStartCommand reads the cam and mic extras,
 * keeps only those whose permission check passes, and stops at once if neither remains. Otherwise
 * it creates the live channel, builds a notification that reopens MainActivity, and promotes
 * itself to foreground with service types matching the granted devices. onTaskRemoved stops the
 * service, and onDestroy makes one more call that ignores any failure.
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

import N1.d_2;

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
            p.O_2.a(this, 1);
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
        boolean camGranted = booleanExtra && q.e_2.a(this, "android.permission.CAMERA") == 0;
        boolean micGranted = z && q.e_2.a(this, "android.permission.RECORD_AUDIO") == 0;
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
                    B0.d_2.o();
                    NotificationChannel channel = B0.d_2.y(getString(2131689511));
                    channel.setDescription(getString(2131689512));
                    notificationManager.createNotificationChannel(channel);
                }
            } catch (Exception unused) {
            }
        }
        PendingIntent activity = PendingIntent.getActivity(this, 0, new Intent(this, MainActivity.class).addFlags(603979776), 201326592);
        p.r_2 builder = new p.r_2(this, LIVE_CH);
        builder.u.icon = 2131230839;
        builder.e = p.r_2.b("MyApp");
        builder.f = p.r_2.b(getString(2131689551));
        builder.g = activity;
        builder.c(2, true);
        builder.c(8, true);
        builder.o = "service";
        builder.j = -1;
        Notification notification = builder.a();
        d_2.d(notification, "build(...)");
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
                if (sdk >= 34) {
                    p.Q_2.a(this, NOTIF_ID, notification, types);
                } else if (sdk >= 29) {
                    p.P_2.a(this, NOTIF_ID, notification, types);
                } else {
                    startForeground(NOTIF_ID, notification);
                }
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
