/*
 * Sends a quick reply typed into a notification and then reposts that notification to show the
 * outcome. It holds a BroadcastReceiver.PendingResult so the broadcast stays alive until the work
 * ends. Every value needed to rebuild the notification is captured at construction. run posts the
 * reply, redraws the notification under the same id, and finishes the pending result last.
 */
package com.velrorix.app;

import android.content.BroadcastReceiver;
import android.content.Context;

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
        N1.d_2.e(this.receiver, "this$0");
        String token = this.token;
        N1.d_2.e(token, "$token");
        String typed = this.typed;
        N1.d_2.e(typed, "$typed");
        String type = this.type;
        N1.d_2.e(type, "$type");
        String title = this.title;
        N1.d_2.e(title, "$title");
        String body = this.body;
        N1.d_2.e(body, "$body");
        String url = this.url;
        N1.d_2.e(url, "$url");
        String remoteKey = this.remoteKey;
        N1.d_2.e(remoteKey, "$rk");
        boolean sent = false;
        // Any exception from posting counts as a failed send.
        try {
            sent = ReplyReceiver.postQuickReply(token, typed);
        } catch (Exception unused) {
        }
        Context context = this.context;
        int notificationId = this.notificationId;
        try {
            // On success the typed text is shown as history and mask 512 keeps failed false; on
            // failure history is null, failed is true and mask 256 also clears history.
            if (sent) {
                N1.d_2.b(context);
                NotificationHelper.showNotification(context, notificationId, type, title, body, url, token, remoteKey, typed, false, 512);
            } else {
                N1.d_2.b(context);
                NotificationHelper.showNotification(context, notificationId, type, title, body, url, token, remoteKey, null, true, 256);
            }
        } catch (Exception unused2) {
        }
        // Both earlier steps catch their exceptions, so this line is reached after either outcome
        // and the broadcast is released.
        this.pendingResult.finish();
    }
}
