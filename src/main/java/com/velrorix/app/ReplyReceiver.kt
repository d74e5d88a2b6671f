/*
 * Handles the reply action of a notification. It reads the typed text and the notification details
 * from the intent. A blank reply re-shows the original notification; otherwise the text is posted
 * to the site's quick-reply endpoint on a worker thread (ReplyRunnable). The original notification
 * then comes back under the same id with the sent text as history, or marked as not delivered, and
 * goAsync keeps the broadcast alive until that thread ends.
 */
package com.velrorix.app

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import androidx.core.app.RemoteInput
import org.json.JSONObject
import java.net.HttpURLConnection
import java.net.URL

class ReplyReceiver : BroadcastReceiver() {

        override fun onReceive(context: Context, intent: Intent) {
            val results = RemoteInput.getResultsFromIntent(intent)
            val reply = results
                ?.getCharSequence("bang_reply_text")
                ?.toString()
                ?.trim()
                .orEmpty()
            // Missing extras fall back to id 0, type message, the portal title and home URL, or
            // empty strings.
            val notificationId = intent.getIntExtra("bang_nid", 0)
            val notificationType = intent.getStringExtra("bang_type") ?: "message"
            val replyToken = intent.getStringExtra("bang_rt").orEmpty()
            val replyKey = intent.getStringExtra("bang_rk").orEmpty()
            val title = intent.getStringExtra("bang_title") ?: "PORTAL"
            val body = intent.getStringExtra("bang_body").orEmpty()
            val url = intent.getStringExtra("bang_url") ?: "https://mediahub.example"
            // Without a reply token nothing can be posted, so the broadcast is ignored.
            if (replyToken.isEmpty()) return

            val appContext = context.applicationContext
            // A blank or whitespace-only reply re-shows the original notification, keeping its
            // token and key.
            if (reply.isEmpty()) {
                NotificationHelper.showNotification(
                    appContext,
                    notificationId,
                    notificationType,
                    title,
                    body,
                    url,
                    replyToken,
                    replyKey,
                    null, false, 768
                )
                return
            }

            // goAsync lets the network call run past the end of onReceive. ReplyRunnable finishes
            // it last, on every path.
            val pending = goAsync()
            Thread(ReplyRunnable(this, replyToken, reply, appContext, notificationId, notificationType, title, body, url, replyKey, pending)).start()
        }

        companion object {
            /**
             * Sends the token and text as a UTF-8 JSON body. It returns true only for a 2xx status
             * whose JSON has ok set to true, and connection or parse errors propagate to the
             * caller.
             */
            @JvmStatic
            fun postQuickReply(token: String, text: String): Boolean {
                val connection = URL(MainActivity.serverBase + "/api/push/quick-reply").openConnection() as HttpURLConnection
                try {
                    connection.requestMethod = "POST"
                    connection.connectTimeout = 6000
                    connection.readTimeout = 7000
                    connection.doOutput = true
                    connection.setRequestProperty("Content-Type", "application/json; charset=utf-8")
                    connection.setRequestProperty("User-Agent", "PortalApp/2.0")
                    val payload = JSONObject()
                        .put("token", token)
                        .put("text", text)
                        .toString()
                        .toByteArray(Charsets.UTF_8)
                    // The length is the byte count of the encoded payload, so multi-byte
                    // characters are counted in bytes, not chars.
                    connection.setFixedLengthStreamingMode(payload.size)
                    connection.outputStream.use { it.write(payload) }

                    val status = connection.responseCode
                    // Error statuses read errorStream, which may be null. In that case the body
                    // becomes an empty string.
                    val stream = if (status in 200..299) connection.inputStream else connection.errorStream
                    val raw = stream?.bufferedReader(Charsets.UTF_8)?.use { it.readText() }.orEmpty()
                    // The body is only parsed for successful responses.
                    return status in 200..299 && JSONObject(raw).optBoolean("ok", false)
                } finally {
                    connection.disconnect()
                }
            }
        }
    }
