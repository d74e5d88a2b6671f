/*
 * Checks that FCM data messages turn into notifications and that the token reaches the page. Each
 * test builds an FcmService with Robolectric and passes it a RemoteMessage made from key-value
 * data. The posted notification is then read back from the shadow NotificationManager, including
 * the intents saved inside its PendingIntents. The last test drives the bridge's mediaState so the
 * activity starts and later stops LiveService.
 */
package com.velrorix.app

import android.Manifest
import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import com.google.firebase.messaging.RemoteMessage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Push notifications (FcmService, NotificationHelper) and the camera/microphone LiveService. */
@RunWith(RobolectricTestRunner::class)
class PushTest {
	/**
	 * Read on each use so every test gets the current Robolectric application.
	 */
	private val app: Context get() = RuntimeEnvironment.getApplication()
	private val manager get() = shadowOf(app.getSystemService(NotificationManager::class.java))

	/**
	 * A new service is created for every push, so no state carries over between calls except what
	 * the code keeps outside the instance.
	 */
	private fun push(vararg data: Pair<String, String>) {
		val service = Robolectric.buildService(FcmService::class.java).create().get()
		val builder = RemoteMessage.Builder("site@fcm")
		data.forEach { builder.addData(it.first, it.second) }
		service.onMessageReceived(builder.build())
	}

	@Test
	fun likePushPostsALikeNotificationThatOpensItsPage() {
		// With type like the push goes to the likes channel, and with no reply token it gets no
		// action.
		push("type" to "like", "title" to "New like", "body" to "Sam liked your clip", "url" to "https://mediahub.example/v/9")
		val shown = manager.allNotifications.single()
		assertEquals("likes", shown.channelId)
		assertEquals("New like", shown.extras.getString(Notification.EXTRA_TITLE))
		assertEquals("Sam liked your clip", shown.extras.getString(Notification.EXTRA_TEXT))
		assertNull(shown.actions)
		// The tap intent is read out of the PendingIntent to check it opens MainActivity with the
		// pushed url as an extra.
		val open = shadowOf(shown.contentIntent).savedIntent
		assertEquals(MainActivity::class.java.name, open.component!!.className)
		assertEquals("https://mediahub.example/v/9", open.getStringExtra("url"))
	}

	@Test
	fun messagePushWithReplyTokenOffersInlineReply() {
		// No type and a reply token make a message notification with a Send action whose input
		// result is stored under bang_reply_text.
		push("title" to "Lina", "body" to "Are you coming?", "rt" to "tok-1", "rk" to "k1")
		val shown = manager.allNotifications.single()
		assertEquals("messages", shown.channelId)
		val action = shown.actions.single()
		assertEquals("Send", action.title.toString())
		assertEquals("bang_reply_text", action.remoteInputs.single().resultKey)
		val reply = shadowOf(action.actionIntent).savedIntent
		assertEquals(ReplyReceiver::class.java.name, reply.component!!.className)
		assertEquals("tok-1", reply.getStringExtra("bang_rt"))
		// The default address stands in for a missing url.
		assertEquals("https://mediahub.example", reply.getStringExtra("bang_url"))
	}

	@Test
	fun newTokenIsWhatThePageReads() {
		// The token is given to a service before any activity exists, so it has to be kept
		// somewhere the later activity can read.
		Robolectric.buildService(FcmService::class.java).create().get().onNewToken("fcm-token-42")
		val activity = AppHost.start()
		assertEquals("fcm-token-42", AppHost.bridge(activity).getFcmToken())
	}

	@Test
	fun liveServiceRunsInForegroundWhileCameraOrMicIsInUse() {
		// Camera is granted first so reporting the camera as active is allowed to start the
		// service.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
		val activity = AppHost.start()
		// Drops services launched at start-up so nextStartedService returns the one mediaState
		// started.
		shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices()
		AppHost.bridge(activity).mediaState(true, false)
		AppHost.idle()
		val started = shadowOf(RuntimeEnvironment.getApplication()).nextStartedService
		assertEquals(LiveService::class.java.name, started.component!!.className)
		// The started intent is run through onStartCommand, which posts the ongoing foreground
		// notification.
		val service = Robolectric.buildService(LiveService::class.java, started).create().startCommand(0, 1).get()
		val shown = shadowOf(service).lastForegroundNotification
		assertEquals("Camera or microphone in use", shown.extras.getString(Notification.EXTRA_TEXT))
		assertTrue(shown.flags and Notification.FLAG_ONGOING_EVENT != 0)
		// Reporting neither camera nor microphone in use stops the service again.
		AppHost.bridge(activity).mediaState(false, false)
		AppHost.idle()
		assertEquals(LiveService::class.java.name, shadowOf(RuntimeEnvironment.getApplication()).nextStoppedService.component!!.className)
	}
}
