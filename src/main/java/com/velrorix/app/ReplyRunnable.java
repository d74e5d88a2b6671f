/*
 * Sends a quick reply typed into a notification and then reposts that notification to show the
 * outcome. It holds a BroadcastReceiver.PendingResult so the broadcast stays alive until the work
 * ends. Every value needed to rebuild the notification is captured at construction. run posts the
 * reply, redraws the notification under the same id, and finishes the pending result last.
 */
package com.velrorix.app;

import android.content.BroadcastReceiver;
import android.content.Context;

import kotlin.jvm.internal.Intrinsics;

public final class ReplyRunnable implements Runnable {
    public final String token;
    public final String typed;
    public final Context context;
    public final int notificationId;
    public final String type;
    public final String title;
    public final String body;
    public final String url;
    public final String remoteKey;
    public final BroadcastReceiver.PendingResult pendingResult;
    public final ReplyReceiver receiver;

    public ReplyRunnable(ReplyReceiver replyReceiver, String token, String typed, Context context, int notificationId, String type, String title, String body, String url, String remoteKey, BroadcastReceiver.PendingResult pendingResult) {
        this.receiver = replyReceiver;
        this.token = token;
        this.typed = typed;
        this.context = context;
        this.notificationId = notificationId;
        this.type = type;
        this.title = title;
        this.body = body;
        this.url = url;
        this.remoteKey = remoteKey;
        this.pendingResult = pendingResult;
    }

    @Override // java.lang.Runnable
    public final void run() {
        Intrinsics.checkNotNullParameter(this.receiver, "this$0");
        String token = this.token;
        Intrinsics.checkNotNullParameter(token, "$token");
        String typed = this.typed;
        Intrinsics.checkNotNullParameter(typed, "$typed");
        String type = this.type;
        Intrinsics.checkNotNullParameter(type, "$type");
        String title = this.title;
        Intrinsics.checkNotNullParameter(title, "$title");
        String body = this.body;
        Intrinsics.checkNotNullParameter(body, "$body");
        String url = this.url;
        Intrinsics.checkNotNullParameter(url, "$url");
        String remoteKey = this.remoteKey;
        Intrinsics.checkNotNullParameter(remoteKey, "$rk");
        boolean sent = false;
        // Any exception from posting counts as a failed send.
        try {
            sent = ReplyReceiver.postQuickReply(token, typed);
        } catch (Exception ignored) {
        }
        try {
            // On success the typed text is shown as history and mask 512 keeps failed false; on
            // failure history is null, failed is true and mask 256 also clears history.
            if (sent) {
                Intrinsics.checkNotNull(context);
                NotificationHelper.showNotification(context, notificationId, type, title, body, url, token, remoteKey, typed, false, 512);
            } else {
                Intrinsics.checkNotNull(context);
                NotificationHelper.showNotification(context, notificationId, type, title, body, url, token, remoteKey, null, true, 256);
            }
        } catch (Exception ignored) {
        }
        // Both earlier steps catch their exceptions, so this line is reached after either outcome
        // and the broadcast is released.
        this.pendingResult.finish();
    }
}
