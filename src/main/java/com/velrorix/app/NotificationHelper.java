/*
 * Builds and posts a like or message notification that opens MainActivity with the given url. For
 * message and support types with a reply token, it adds an inline reply action whose broadcast
 * carries every value needed to rebuild the same notification. After a quick reply ReplyRunnable
 * calls this again with the same id, passing the sent text as history or marking the reply as
 * failed, so the new notification replaces the old one. ensureChannels creates the channels the
 * notifications are posted on.
 */
package com.velrorix.app;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.AudioAttributes;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.app.RemoteInput;
import androidx.core.graphics.drawable.IconCompat;

import kotlin.jvm.internal.Intrinsics;

public final class NotificationHelper {
    /**
     * Creates the "messages" and "likes" channels on API 26 and above, likes with likeSound;
     * their importance follows the priority the notifications set (messages high, likes default).
     * Creating an existing channel again changes nothing, so this runs before every post.
     */
    public static void ensureChannels(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        NotificationManager manager = context.getSystemService(NotificationManager.class);
        if (manager == null) {
            return;
        }
        manager.createNotificationChannel(new NotificationChannel("messages", "Messages", NotificationManager.IMPORTANCE_HIGH));
        NotificationChannel likes = new NotificationChannel("likes", "Likes", NotificationManager.IMPORTANCE_DEFAULT);
        likes.setSound(likeSound(context), new AudioAttributes.Builder().setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).setUsage(AudioAttributes.USAGE_NOTIFICATION).build());
        manager.createNotificationChannel(likes);
    }

    /** The sound of like notifications. The app ships no own sound, so this is the default notification sound. */
    public static Uri likeSound(Context context) {
        return RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
    }

    /**
     * ReplyRunnable passes 512 after a successful send, so failed ends up false, and 256 after a
     * failure, so no history is shown.
     */
    public static void showNotification(Context context, int id, String type, String title, String body, String url, String replyToken, String replyKey, String sentReply, boolean failed, int mask) {
        String text = body;
        // Bits of mask select the default value of sentReply (null) and failed (false)
        String history;
        if ((mask & 256) != 0) {
            history = null;
        } else {
            history = sentReply;
        }
        if ((mask & 512) != 0) {
            failed = false;
        }
        Intrinsics.checkNotNullParameter(context, "context");
        ensureChannels(context);
        Intent intent = new Intent(context, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("url", url);
        // id doubles as the request code, so each notification id gets its own PendingIntent
        // instead of replacing another's extras.
        PendingIntent contentIntent = PendingIntent.getActivity(context, id, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        boolean isLike = type.equals("like");
        // On failure a not-delivered line is put above the body shown here; the reply intent below
        // still carries the original body.
        if (failed) {
            text = context.getString(R.string.n_messageNotDelivered) + "\n" + body;
        }
        // Likes and messages use separate channel ids and separate category strings.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, isLike ? "likes" : "messages");
        builder.setSmallIcon(R.drawable.ic_notification);
        builder.setColor(Palette.ACCENT);
        builder.setContentTitle(title);
        builder.setContentText(text);
        NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();
        style.bigText(text);
        builder.setStyle(style);
        builder.setPriority(!isLike ? NotificationCompat.PRIORITY_HIGH : NotificationCompat.PRIORITY_DEFAULT);
        builder.setCategory(isLike ? "social" : "msg");
        builder.setAutoCancel(true);
        builder.setContentIntent(contentIntent);
        // Before API 26 there are no notification channels, so the sound for likes is set on the
        // notification itself.
        if (isLike && Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            builder.setSound(likeSound(context));
        }
        // The reply action is added only for message and support types that have a non-empty reply
        // token.
        if (replyToken.length() > 0 && (type.equals("message") || type.equals("support"))) {
            // ReplyReceiver reads the typed text under the result key bang_reply_text.
            RemoteInput remoteInput = new RemoteInput.Builder("bang_reply_text").setLabel(context.getString(R.string.n_reply)).build();
            Intent replyIntent = new Intent(context, ReplyReceiver.class);
            replyIntent.putExtra("bang_nid", id);
            replyIntent.putExtra("bang_type", type);
            replyIntent.putExtra("bang_rt", replyToken);
            replyIntent.putExtra("bang_rk", replyKey);
            replyIntent.putExtra("bang_title", title);
            replyIntent.putExtra("bang_body", body);
            replyIntent.putExtra("bang_url", url);
            // id is the request code here too; FLAG_MUTABLE is added only on API 31 and above.
            PendingIntent broadcast = PendingIntent.getBroadcast(context, id, replyIntent, (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_MUTABLE : 0) | PendingIntent.FLAG_UPDATE_CURRENT);
            String sendLabel = context.getString(R.string.sendButton);
            IconCompat icon = IconCompat.createWithResource(context, R.drawable.ic_notification);
            // A reply action (semantic action 1) that sends in the background without opening any
            // screen.
            NotificationCompat.Action.Builder action = new NotificationCompat.Action.Builder(icon, sendLabel, broadcast);
            action.addRemoteInput(remoteInput);
            action.setSemanticAction(NotificationCompat.Action.SEMANTIC_ACTION_REPLY);
            action.setShowsUserInterface(false);
            builder.addAction(action.build());
        }
        // The sent reply text is shown as a single history line.
        if (history != null) {
            builder.setRemoteInputHistory(new CharSequence[]{history});
        }
        // Only alert once is set only after a reply attempt, whether it was sent or failed, so the
        // replacement notification does not sound again.
        if (history != null || failed) {
            builder.setOnlyAlertOnce(true);
        }
        NotificationManagerCompat manager = NotificationManagerCompat.from(context);
        // Posting happens only when notifications are enabled for the app. A SecurityException
        // while posting is swallowed, so callers such as ReplyReceiver carry on.
        if (manager.areNotificationsEnabled()) {
            try {
                manager.notify(id, builder.build());
            } catch (SecurityException ignored) {
            }
        }
    }
}
