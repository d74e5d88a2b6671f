/*
 * Builds and posts a like or message notification that opens MainActivity with the given url. For
 * message and support types with a reply token, it adds an inline reply action whose broadcast
 * carries every value needed to rebuild the same notification. ReplyRunnable calls this again with
 * the same id after a quick reply, passing the sent text as history or marking the reply as
 * failed, so the new notification replaces the old one.
 */
package com.velrorix.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import androidx.core.graphics.drawable.IconCompat;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public final class NotificationHelper {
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
        N1.d_2.e(context, "context");
        L0.a_2.n(context);
        Intent intent = new Intent(context, (Class<?>) MainActivity.class);
        intent.setFlags(335544320);
        intent.putExtra("url", url);
        // id doubles as the request code, so each notification id gets its own PendingIntent
        // instead of replacing another's extras.
        PendingIntent activity = PendingIntent.getActivity(context, id, intent, 201326592);
        boolean isLike = type.equals("like");
        // On failure a not-delivered line is put above the body shown here; the reply intent below
        // still carries the original body.
        if (failed) {
            text = context.getString(R.string.n_messageNotDelivered) + "\n" + body;
        }
        // Likes and messages use separate channel ids and separate category strings.
        p.r_2 builder = new p.r_2(context, isLike ? "likes" : "messages");
        builder.u.icon = R.drawable.ic_notification;
        builder.q = -673792;
        builder.e = p.r_2.b(title);
        builder.f = p.r_2.b(text);
        p.p_2 style = new p.p_2();
        style.b = p.r_2.b(text);
        builder.e(style);
        builder.j = !isLike ? 1 : 0;
        builder.o = isLike ? "social" : "msg";
        builder.c(16, true);
        builder.g = activity;
        // Before API 26 there are no notification channels, so the sound for likes is set on the
        // notification itself.
        if (isLike && Build.VERSION.SDK_INT < 26) {
            Uri soundUri = L0.a_2.x(context);
            Notification notification = builder.u;
            notification.sound = soundUri;
            notification.audioStreamType = -1;
            notification.audioAttributes = p.q_2.a(p.q_2.e(p.q_2.c(p.q_2.b(), 4), 5));
        }
        // The reply action is added only for message and support types that have a non-empty reply
        // token.
        if (replyToken.length() > 0 && (type.equals("message") || type.equals("support"))) {
            HashSet hashSet = new HashSet();
            Bundle bundle = new Bundle();
            String string = context.getString(R.string.n_reply);
            p.N_2 remoteInput = new p.N_2(string, bundle, hashSet);
            Intent replyIntent = new Intent(context, (Class<?>) ReplyReceiver.class);
            replyIntent.putExtra("bang_nid", id);
            replyIntent.putExtra("bang_type", type);
            replyIntent.putExtra("bang_rt", replyToken);
            replyIntent.putExtra("bang_rk", replyKey);
            replyIntent.putExtra("bang_title", title);
            replyIntent.putExtra("bang_body", body);
            replyIntent.putExtra("bang_url", url);
            // id is the request code here too; one flag value is added only on API 31 and above.
            PendingIntent broadcast = PendingIntent.getBroadcast(context, id, replyIntent, (Build.VERSION.SDK_INT >= 31 ? 33554432 : 0) | 134217728);
            String sendLabel = context.getString(R.string.sendButton);
            IconCompat icon = IconCompat.b(R.drawable.ic_notification);
            Bundle extras = new Bundle();
            CharSequence actionTitle = p.r_2.b(sendLabel);
            ArrayList<p.N_2> inputs = new ArrayList<>();
            inputs.add(remoteInput);
            ArrayList<p.N_2> dataOnlyInputs = new ArrayList<>();
            ArrayList<p.N_2> textInputs = new ArrayList<>();
            // Inputs that accept only data types are kept apart from text inputs
            for (p.N_2 input : inputs) {
                if (!input.c) {
                    Set allowedTypes = input.e;
                    if (allowedTypes != null && !allowedTypes.isEmpty()) {
                        dataOnlyInputs.add(input);
                        continue;
                    }
                }
                textInputs.add(input);
            }
            p.N_2[] dataOnlyArray = dataOnlyInputs.isEmpty() ? null : dataOnlyInputs.toArray(new p.N_2[dataOnlyInputs.size()]);
            p.N_2[] textArray = textInputs.isEmpty() ? null : textInputs.toArray(new p.N_2[textInputs.size()]);
            builder.b.add(new p.l_2(icon, actionTitle, broadcast, extras, textArray, dataOnlyArray, 1, false));
        }
        // The sent reply text is shown as a single history line.
        if (history != null) {
            builder.m = new CharSequence[]{history};
        }
        // The builder call with 8 is made only after a reply attempt, whether it was sent or
        // failed.
        if (history != null || failed) {
            builder.c(8, true);
        }
        p.G_2 manager = new p.G_2(context);
        // Posting happens only when p.B_2.a allows it. A SecurityException while posting is
        // swallowed, so callers such as ReplyRunnable carry on.
        if (p.B_2.a(manager.b)) {
            try {
                manager.a(id, builder.a());
            } catch (SecurityException unused) {
            }
        }
    }
}
