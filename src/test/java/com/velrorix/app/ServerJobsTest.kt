/*
 * Covers the jobs that contact the site's server and the connection notices. Tests point
 * MainActivity.serverBase at a local SiteServer, or at one closed at once so calls fail, and the
 * After hook puts the default address back. Replies go out through the Send action of a pushed
 * notification; the test waits until the receiver posts a replacement notification, then checks
 * what it shows and what the server got. Connectivity is faked by setting capabilities on the
 * shadow ConnectivityManager and by calling the registered network callback directly. Update
 * prompts are checked both through start-up and by calling PendingTokenStore directly.
 */
package com.velrorix.app

import android.app.DownloadManager
import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.os.Bundle
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import androidx.core.app.RemoteInput
import com.google.firebase.messaging.RemoteMessage
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities

/** Jobs that talk to the site's server (issue 7): retry probe, inline reply, update prompt; and the network notices. */
@RunWith(RobolectricTestRunner::class)
class ServerJobsTest {
	private val app: Context get() = RuntimeEnvironment.getApplication()

	/**
	 * serverBase is shared for the whole process; other tests expect the default address, for
	 * example as the reply url when a push has none.
	 */
	@After
	fun resetServer() {
		MainActivity.serverBase = "https://mediahub.example"
	}

	private val cm get() = app.getSystemService(ConnectivityManager::class.java)!!

	/**
	 * Builds capabilities holding only the given flags; called with no flags it gives a network
	 * with no internet.
	 */
	private fun caps(vararg capability: Int) = ShadowNetworkCapabilities.newInstance().apply { capability.forEach { shadowOf(this).addCapability(it) } }

	/**
	 * Changes only the capabilities reported for the active network; callbacks have to be called
	 * by hand.
	 */
	private fun network(internet: Boolean) = shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, if (internet) caps(NetworkCapabilities.NET_CAPABILITY_INTERNET) else caps())

	private fun notifications(): List<Notification> = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications

	/** A message push with a reply token, then the user types text into its reply action and sends it. */
	private fun replyToPush(text: String): Notification {
		// A message push with url and reply token tok-7, so it has exactly one Send action.
		Robolectric.buildService(FcmService::class.java).create().get().onMessageReceived(RemoteMessage.Builder("site@fcm")
			.addData("title", "Lina").addData("body", "Hi there").addData("url", "https://mediahub.example/chat/7").addData("rt", "tok-7").build())
		val action = notifications().single().actions.single()
		val fill = Intent()
		// Puts the typed text into the fill-in intent the way the system does when the user sends
		// from the notification.
		RemoteInput.addResultsToIntent(arrayOf(RemoteInput.Builder(action.remoteInputs.single().resultKey).build()), fill,
			Bundle().apply { putCharSequence("bang_reply_text", text) })
		val before = notifications().single()
		action.actionIntent.send(app, 0, fill)
		// The receiver posts a new Notification object once the server call ends, so the test
		// waits until the posted one is a different instance.
		AppHost.idleUntil { notifications().single() !== before }
		return notifications().single()
	}

	private fun url(n: Notification) = shadowOf(n.contentIntent).savedIntent.getStringExtra("url")

	@Test
	fun quickReplyAcceptedIsShownAsSent() {
		SiteServer().use { server ->
			MainActivity.serverBase = server.base
			// Leading and trailing spaces are trimmed: "  see you soon " is sent and shown as "see
			// you soon".
			val shown = replyToPush("  see you soon ")
			// Sent: the message comes back with the sent text as its history, link and reply action kept.
			assertEquals("Lina", shown.extras.getString(Notification.EXTRA_TITLE))
			assertEquals("Hi there", shown.extras.getString(Notification.EXTRA_TEXT))
			assertEquals("see you soon", shown.extras.getCharSequenceArray(Notification.EXTRA_REMOTE_INPUT_HISTORY)!!.single().toString())
			assertEquals("https://mediahub.example/chat/7", url(shown))
			assertEquals(1, shown.actions.size)
			// The server records each reply it received as a JSON list of token and text.
			assertEquals("""[{"token": "tok-7", "text": "see you soon"}]""", server.receivedReplies())
		}
	}

	@Test
	fun quickReplyWithServerDownIsShownAsNotSent() {
		// The server is closed before use, so the reply post fails and the notification reports
		// it.
		MainActivity.serverBase = SiteServer().apply { close() }.base
		val shown = replyToPush("hello")
		assertEquals("Lina", shown.extras.getString(Notification.EXTRA_TITLE))
		// The failure note goes in front of the original body, on its own line.
		assertEquals("Reply not sent\nHi there", shown.extras.getString(Notification.EXTRA_TEXT))
		assertNull(shown.extras.getCharSequenceArray(Notification.EXTRA_REMOTE_INPUT_HISTORY))
		// The user can answer again from the same notification.
		assertEquals("tok-7", shadowOf(shown.actions.single().actionIntent).savedIntent.getStringExtra("bang_rt"))
	}

	@Test
	fun blankQuickReplyIsNotSentAndRestoresTheMessage() {
		SiteServer().use { server ->
			MainActivity.serverBase = server.base
			// Blank text is never posted: the server's list stays empty and the message comes back
			// as it was.
			val shown = replyToPush("   ")
			assertEquals("Hi there", shown.extras.getString(Notification.EXTRA_TEXT))
			assertEquals(1, shown.actions.size)
			assertEquals("[]", server.receivedReplies())
		}
	}

	@Test
	fun quickReplyOutcomeRule() {
		SiteServer().use { server ->
			MainActivity.serverBase = server.base
			// Text with non-ASCII characters must still be accepted.
			assertTrue(ReplyReceiver.postQuickReply("tok", "héllo ✓"))
			// The stand-in refuses blank text with 400 {"ok":false}.
			assertFalse(ReplyReceiver.postQuickReply("tok", " "))
			// A path added to the base sends the call to a route the server does not serve, which
			// must count as a failure.
			MainActivity.serverBase = server.base + "/missing"
			assertFalse(ReplyReceiver.postQuickReply("tok", "hi"))
		}
	}

	/** The page failed, offline.html shows; its retry button calls BangApp.retry(true). */
	private fun offlineActivity(): MainActivity {
		// Opened from a VIEW intent, so watch/42 is the page that fails.
		val activity = AppHost.start(Intent(Intent.ACTION_VIEW, Uri.parse("https://mediahub.example/watch/42")))
		AppHost.pageFinished(activity, "https://mediahub.example/watch/42")
		val request = object : WebResourceRequest {
			override fun getUrl() = Uri.parse("https://mediahub.example/watch/42")
			override fun isForMainFrame() = true
			override fun isRedirect() = false
			override fun hasGesture() = false
			override fun getMethod() = "GET"
			override fun getRequestHeaders() = emptyMap<String, String>()
		}
		val error = object : WebResourceError() {
			override fun getErrorCode() = -2
			override fun getDescription() = "net::ERR_NAME_NOT_RESOLVED"
		}
		// A main-frame host-lookup failure, which switches the page to the offline asset.
		shadowOf(activity.web).webViewClient.onReceivedError(activity.web, request, error)
		AppHost.idle()
		assertEquals("file:///android_asset/offline.html", AppHost.loadedUrl(activity))
		return activity
	}

	@Test
	fun retryWithSiteUpReloadsThePage() {
		SiteServer().use { server ->
			MainActivity.serverBase = server.base
			network(true)
			val activity = offlineActivity()
			// true is the value the offline page's retry button passes.
			AppHost.bridge(activity).retry(true)
			assertTrue(AppHost.idleUntil { AppHost.loadedUrl(activity) == "https://mediahub.example/watch/42" })
		}
	}

	@Test
	fun networkReturnWhileOfflineReloadsThePage() {
		SiteServer().use { server ->
			MainActivity.serverBase = server.base
			network(true)
			val activity = offlineActivity()
			// A validated network reported while offline triggers the same reload as a retry.
			shadowOf(cm).networkCallbacks.single().onCapabilitiesChanged(cm.activeNetwork!!, caps(NetworkCapabilities.NET_CAPABILITY_VALIDATED))
			assertTrue(AppHost.idleUntil { AppHost.loadedUrl(activity) == "https://mediahub.example/watch/42" })
		}
	}

	@Test
	fun retryWithSiteDownTellsThePage() {
		MainActivity.serverBase = SiteServer().apply { close() }.base
		network(true)
		val activity = offlineActivity()
		AppHost.bridge(activity).retry(true)
		// When the site cannot be reached the page stays offline and is told through this
		// callback, so it can reset its retry button.
		assertTrue(AppHost.idleUntil { AppHost.evaluatedJs(activity) == "window.bangRetryDone&&bangRetryDone()" })
		assertEquals("file:///android_asset/offline.html", AppHost.loadedUrl(activity))
	}

	@Test
	fun offlineAndBackOnlineBanners() {
		val activity = AppHost.start()
		val callback = shadowOf(cm).networkCallbacks.single()
		val net = cm.activeNetwork!!
		network(false)
		// The lost callback comes after the capabilities change, so the code sees a network
		// without internet.
		callback.onLost(net)
		AppHost.idle(2)
		assertEquals("No internet connection", activity.bannerText!!.text.toString())
		assertTrue(activity.bannerShown)
		network(true)
		callback.onAvailable(net)
		AppHost.idle()
		// The back-online text shows first and is hidden after further idling.
		assertEquals("Back online", activity.bannerText!!.text.toString())
		AppHost.idle(2)
		assertFalse(activity.bannerShown)
	}

	@Test
	fun slowConnectionNoticeFromThePage() {
		network(true)
		val activity = AppHost.start()
		AppHost.pageFinished(activity, "https://mediahub.example")
		// The activity idles well past start-up before the page reports its connection quality.
		AppHost.idle(31)
		// A 2g report with a high second value and a low third value shows the slow notice; the 4g
		// report below clears it.
		AppHost.bridge(activity).netQuality("2g", 900.0, 0.2)
		AppHost.idle(3)
		assertTrue(activity.bannerShown)
		assertEquals("Slow connection…", activity.bannerText!!.text.toString())
		AppHost.bridge(activity).netQuality("4g", 80.0, 12.0)
		AppHost.idle(5)
		assertFalse(activity.bannerShown)
	}

	@Test
	fun loadTimeoutShowsTheNoticeUntilThePageFinishes() {
		network(true)
		val activity = AppHost.start()
		AppHost.idle(31)
		// A page start with no finish for long enough shows the slow notice; the finish hides it.
		shadowOf(activity.web).webViewClient.onPageStarted(activity.web, "https://mediahub.example/feed", null)
		AppHost.idle(11)
		assertEquals("Slow connection…", activity.bannerText!!.text.toString())
		assertTrue(activity.bannerShown)
		shadowOf(activity.web).webViewClient.onPageFinished(activity.web, "https://mediahub.example/feed")
		AppHost.idle(5)
		assertFalse(activity.bannerShown)
	}

	private fun startWithUpdate(json: String): MainActivity {
		// The flag lives outside the activity, so it is reset before every start;
		// laterSnoozesAndOlderUpdateDoesNotPrompt starts twice in one test.
		PendingTokenStore.pending = false
		val server = SiteServer(json)
		MainActivity.serverBase = server.base
		try {
			val activity = AppHost.start()
			AppHost.idle(9)
			// The update check runs in the background, so the test waits until a dialog appears or
			// the wait ends.
			AppHost.idleUntil(4000) { AppHost.latestDialog() != null }
			return activity
		} finally {
			server.close()
		}
	}

	@Test
	fun newerUpdatePromptsAndUpdateDownloadsTheApk() {
		// versionCode 2 is treated as newer than the installed app, so the dialog lists the
		// feature text.
		val activity = startWithUpdate("""{"versionCode":2,"apk":"https://mediahub.example/app/skylark-2.apk","features":["Faster start"]}""")
		assertTrue(AppHost.dialogTexts().containsAll(listOf("Update available", "Faster start")))
		AppHost.click("Update")
		val dm = shadowOf(activity.getSystemService(DownloadManager::class.java))
		assertEquals(1, dm.requestCount)
		assertEquals("https://mediahub.example/app/skylark-2.apk", shadowOf(dm.getRequest(0)).uri.toString())
	}

	@Test
	fun laterSnoozesAndOlderUpdateDoesNotPrompt() {
		val activity = startWithUpdate("""{"versionCode":3,"apk":"https://mediahub.example/app/skylark-3.apk"}""")
		AppHost.click("LATER")
		// Later stores the offered versionCode as the snoozed one.
		assertEquals(3, activity.getSharedPreferences("bang_update", 0).getInt("snoozeCode", 0))
		// A second start offering versionCode 1 must not prompt.
		startWithUpdate("""{"versionCode":1,"apk":"https://mediahub.example/app/skylark-1.apk"}""")
		assertNull(AppHost.latestDialog())
	}

	@Test
	fun updateJsonParsingRule() {
		// Values are trimmed, blank features dropped, each feature cut to 140 characters and at
		// most four kept: one, three, the cut x string and five, so six is dropped.
		val info = PendingTokenStore.parseUpdateInfo("""{"versionCode":7,"apk":" https://mediahub.example/a.apk ","features":["one"," ","three","${"x".repeat(200)}","five","six"],"more":"https://mediahub.example/news"}""")!!
		assertEquals(7, info.versionCode)
		assertEquals("https://mediahub.example/a.apk", info.apkUrl)
		assertEquals(listOf("one", "three", "x".repeat(140), "five"), info.features)
		assertEquals("https://mediahub.example/news", info.moreUrl)
		// A plain http apk URL or a missing versionCode makes the whole info null.
		assertNull(PendingTokenStore.parseUpdateInfo("""{"versionCode":7,"apk":"http://mediahub.example/a.apk"}"""))
		assertNull(PendingTokenStore.parseUpdateInfo("""{"apk":"https://mediahub.example/a.apk"}"""))
	}

	@Test
	fun snoozeLasts48HoursForThatVersionRule() {
		val activity = AppHost.start()
		val prefs = activity.getSharedPreferences("bang_update", 0)
		// Built directly so showUpdateDialog can be called with chosen info and no server.
		val store = PendingTokenStore(activity, ActionHandler(activity, 3), ActionHandler(activity, 4))
		val info = UpdateInfo(5, "https://mediahub.example/a.apk", listOf(), "")
		val hour = 3600_000L
		fun prompted(snoozeCode: Int, hoursAgo: Long): Boolean {
			AppHost.latestDialog()?.dismiss()
			// Each call writes a snooze for a given version and age, then clears currentDialog so
			// an earlier dialog does not count as still open.
			prefs.edit().putInt("snoozeCode", snoozeCode).putLong("snoozeAt", System.currentTimeMillis() - hoursAgo * hour).commit()
			activity.currentDialog = null
			store.showUpdateDialog(info, 0)
			AppHost.idle()
			return AppHost.latestDialog() != null
		}
		// Snoozed version 5, 47 hours ago: still inside 48 hours, no prompt.
		assertFalse(prompted(5, 47))
		// 49 hours ago the snooze has run out.
		assertTrue(prompted(5, 49))
		// A snooze for version 4 does not cover version 5.
		assertTrue(prompted(4, 1))
		// A snooze time 2 hours in the future does not block the prompt.
		assertTrue(prompted(5, -2))
	}
}
