/*
 * Calls the bridge objects AppHost hands out, as page script would, and checks what each call does
 * on the phone. The effects checked are toasts, started intents and services, window flags,
 * haptics and the JavaScript evaluated back into the page. Downloads go through DownloadManager,
 * whose shadow lets a test set a request's status and byte counts. The app's 500 ms poll then
 * reports progress to the page through window.bangDlProgress. AppHost.evaluatedJs returns only the
 * latest script sent to the WebView, so each assertion sees the most recent report.
 */
package com.velrorix.app

import android.app.DownloadManager
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Environment
import android.view.WindowManager
import android.webkit.CookieManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.json.JSONObject
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.util.Base64

@RunWith(RobolectricTestRunner::class)
class BridgeTest {

	/**
	 * Shadow of the activity's DownloadManager, used to inspect enqueued requests and their count.
	 */
	private fun downloads(activity: MainActivity) = shadowOf(activity.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager)

	/**
	 * Request for the download the activity tracks in downloadId; only meaningful while a tracked
	 * download exists.
	 */
	private fun request(activity: MainActivity) = shadowOf(downloads(activity).getRequest(activity.downloadId))

	/**
	 * The exact progress script the app evaluates. The leading check makes it do nothing on pages
	 * without the handler.
	 */
	private fun progress(percent: Int, state: String) = "window.bangDlProgress && window.bangDlProgress($percent, '$state')"

	@Test
	fun pageBridgeAnswersAndActsOnThePhone() {
		val activity = AppHost.start()
		val app = AppHost.bridge(activity)
		assertTrue(app.isApp())
		// Capabilities come back as one comma-separated string.
		assertEquals("likes,reply", app.pushCaps())
		// The token is read from the "bang" preferences under "fcm", so writing it there is
		// enough.
		activity.getSharedPreferences("bang", 0).edit().putString("fcm", "tok-1").commit()
		assertEquals("tok-1", app.getFcmToken())
		// bass boost: a toast the first time only
		app.bassOn()
		assertEquals("Bass boost active", ShadowToast.getTextOfLatestToast())
		// The toast record is reset so the second call can be seen to show none.
		ShadowToast.reset()
		app.bassOn()
		assertNull(ShadowToast.getTextOfLatestToast())
		// share sheet with the page's text and link; nothing to share gives the site root
		app.share("Clip", "Look", "https://mediahub.example/v/1")
		val chooser = shadowOf(activity).nextStartedActivity
		assertEquals(Intent.ACTION_CHOOSER, chooser.action)
		val send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
		assertEquals("Look\nhttps://mediahub.example/v/1", send.getStringExtra(Intent.EXTRA_TEXT))
		assertEquals("Clip", send.getStringExtra(Intent.EXTRA_SUBJECT))
		// Blank title, text and link: the text falls back to the site root without a trailing
		// slash, and no subject extra is added.
		app.share(" ", "", " ")
		val root = shadowOf(activity).nextStartedActivity.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
		assertEquals("https://mediahub.example", root.getStringExtra(Intent.EXTRA_TEXT))
		assertFalse(root.hasExtra(Intent.EXTRA_SUBJECT))
		// camera in use starts the live service, nothing in use stops it
		app.mediaState(true, false)
		// Camera in use starts LiveService with cam set true.
		val live = shadowOf(activity.application).nextStartedService
		assertEquals(LiveService::class.java.name, live.component!!.className)
		assertTrue(live.getBooleanExtra("cam", false))
		app.mediaState(false, false)
		assertEquals(LiveService::class.java.name, shadowOf(activity.application).nextStoppedService.component!!.className)
		// a touch in an inner scroller keeps pull-to-refresh away
		app.innerScrolled(true)
		// innerScrolled(true) makes canChildScrollUp report true, which keeps the swipe layout
		// from refreshing.
		assertTrue(activity.swipe.canChildScrollUp())
		// retry without a network: the page is told at once that the retry is over
		app.retry(true)
		// The exact script compared here is what the page's retry handler receives.
		assertEquals("window.bangRetryDone&&bangRetryDone()", AppHost.evaluatedJs(activity))
		// on a working network, a 2g report brings the slow-connection banner after 2.5 s
		val cm = activity.getSystemService(ConnectivityManager::class.java)!!
		val caps = ShadowNetworkCapabilities.newInstance()
		shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
		// Adding INTERNET to the active network's capabilities makes the connection count as
		// working.
		shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, caps)
		app.netQuality("2g", 100.0, 1.0)
		// Three idled seconds pass the 2.5 s delay before the banner.
		AppHost.idle(3)
		assertTrue(AppHost.texts(activity.window.decorView).contains("Slow connection\u2026"))
		// With no lock stored, openAppLock shows the App lock dialog directly.
		app.openAppLock()
		assertTrue(AppHost.dialogTexts().contains("App lock"))
	}

	@Test
	fun pageDownloadReportsProgressAndCancels() {
		val activity = AppHost.start()
		val dl = AppHost.downloadBridge(activity)
		CookieManager.getInstance().setCookie("https://mediahub.example", "sid=abc")
		// The relative path is resolved against the site root. Spaces and brackets in the name
		// each become an underscore, giving my_clip__1_.mp4, and the .mp4 extension gives
		// video/mp4.
		dl.start("/media/clip.mp4", "my clip (1).mp4")
		// A 0% run report goes out as soon as the download is enqueued.
		assertEquals(progress(0, "run"), AppHost.evaluatedJs(activity))
		val req = request(activity)
		assertEquals("https://mediahub.example/media/clip.mp4", req.uri.toString())
		assertEquals("my_clip__1_.mp4", req.title.toString())
		assertEquals("video/mp4", req.mimeType.toString())
		// sent as the logged-in page would send it
		val headers = req.requestHeaders.associate { it.first to it.second }
		assertEquals("sid=abc", headers["Cookie"])
		assertEquals("https://mediahub.example/", headers["Referer"])
		assertEquals(activity.web.settings.userAgentString, headers["User-Agent"])
		// the poll reads the download manager every 500 ms
		req.status = DownloadManager.STATUS_RUNNING
		req.totalSize = 1000
		req.bytesSoFar = 250
		AppHost.idle()
		assertEquals(progress(25, "run"), AppHost.evaluatedJs(activity))
		// cancel removes the download and stops the reports
		dl.cancel()
		// After cancel the request is gone and polling stops, so the changed byte count is never
		// reported and the last script stays at 25.
		assertEquals(0, downloads(activity).requestCount)
		req.bytesSoFar = 500
		AppHost.idle(2)
		assertEquals(progress(25, "run"), AppHost.evaluatedJs(activity))
		// finished: reported once as done; failed: reported as failed, with the reason in a toast
		dl.start("https://cdn.mediahub.example/a.mp4", "a.mp4")
		request(activity).status = DownloadManager.STATUS_SUCCESSFUL
		AppHost.idle()
		// Success is reported once as 100 done, and downloadId returns to -1 so polling ends.
		assertEquals(progress(100, "done"), AppHost.evaluatedJs(activity))
		assertEquals(-1L, activity.downloadId)
		dl.start("https://mediahub.example/b.mp4", "b.mp4")
		request(activity).status = DownloadManager.STATUS_FAILED
		AppHost.idle()
		// The failure toast carries the manager's reason code, and the page gets 0 fail.
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Echec du telechargement (code "))
		assertEquals(progress(0, "fail"), AppHost.evaluatedJs(activity))
		assertEquals(-1L, activity.downloadId)
	}

	@Test
	fun downloadsOnlyFromTrustedHostsOverHttps() {
		val activity = AppHost.start()
		// isTrustedHost accepts the site and its subdomains only. A name with the site as a
		// prefix, or one merely ending in the same letters, is refused.
		assertTrue(activity.isTrustedHost("cdn.mediahub.example"))
		assertFalse(activity.isTrustedHost("mediahub.example.net"))
		assertFalse(activity.isTrustedHost("evilmediahub.example"))
		// Plain http, another host and a non-URL are each refused with a toast naming the host, or
		// the whole string when none parses, plus a 0 fail report.
		for ((url, shown) in listOf("http://mediahub.example/a.mp4" to "mediahub.example",
				"https://github.com/x/app.apk" to "github.com", "javascript:alert(1)" to "javascript:alert(1)")) {
			AppHost.downloadBridge(activity).start(url, "a.mp4")
			assertEquals("Telechargement refuse: adresse $shown", ShadowToast.getTextOfLatestToast())
			assertEquals(progress(0, "fail"), AppHost.evaluatedJs(activity))
		}
		assertEquals(0, downloads(activity).requestCount)
		// github.com only for the app's own untracked downloads (the update APK), with a toast
		activity.startDownload("https://github.com/x/app.apk", "app.apk", false, true)
		assertEquals("Downloading... open the file when it finishes", ShadowToast.getTextOfLatestToast())
		assertEquals(1, downloads(activity).requestCount)
	}

	@Test
	fun downloadNamesFallBackAndStayUnique() {
		val activity = AppHost.start()
		val dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
		dir.mkdirs()
		// Files already in Downloads force the name clash handling below.
		File(dir, "clip.mp4").writeText("x")
		File(dir, ".cache").writeText("x")
		fun titleFor(name: String): String {
			AppHost.downloadBridge(activity).start("https://mediahub.example/f", name)
			return request(activity).title.toString()
		}
		// An empty name or a bare slash falls back to mediahub_video.mp4.
		assertEquals("mediahub_video.mp4", titleFor(""))
		assertEquals("mediahub_video.mp4", titleFor("/"))
		// A clash gets an underscore and up to five digits before the extension.
		assertTrue(Regex("clip_\\d{1,5}\\.mp4").matches(titleFor("clip.mp4")))
		// For a name starting with a dot, the whole name is the base and the suffix goes at the
		// end.
		assertTrue(Regex("\\.cache_\\d{1,5}").matches(titleFor(".cache")))
	}

	@Test
	fun googleSignInHandsThePageTheAccountsTokenOrTheError() {
		// The credential service is stubs/credentials' stand-in; app.account is the phone's signed-in account.
		fun signIn(): String {
			val activity = AppHost.start()
			AppHost.bridge(activity).googleSignIn()
			// The result arrives asynchronously, so the looper is idled until the callback script
			// appears.
			assertTrue(AppHost.idleUntil { AppHost.evaluatedJs(activity)?.contains("bangGoogleResult") == true })
			return AppHost.evaluatedJs(activity)!!
		}
		try {
			System.setProperty("app.account", "lina@example.com")
			// Captures the token argument only when the status is ok.
			val result = Regex("""bangGoogleResult\("([^"]+)","ok"\)""").find(signIn())!!
			// The token's middle dot-separated part is base64url JSON. Its aud must equal the
			// app's google_server_client_id resource, and its email the account set above.
			val claims = JSONObject(String(Base64.getUrlDecoder().decode(result.groupValues[1].split(".")[1])))
			assertEquals(RuntimeEnvironment.getApplication().getString(R.string.google_server_client_id), claims.getString("aud"))
			assertEquals("lina@example.com", claims.getString("email"))
		} finally {
			// Cleared so the second sign-in, and other tests, see no account.
			System.clearProperty("app.account")
		}
		// With no account the page gets an empty token and "error".
		assertEquals("window.bangGoogleResult && window.bangGoogleResult(\"\",\"error\")", signIn())
	}

	@Test
	fun screenOnSecureWindowHapticsAndSplash() {
		val activity = AppHost.start()
		val app = AppHost.bridge(activity)
		fun flag(f: Int) = activity.window.attributes.flags and f != 0
		// the splash stays until the first page finishes, then fades out and leaves (frames are
		// drawn by hand: Robolectric draws none)
		val splash = activity.splashView!!
		// Any bitmap size works; it only gives the draw pass a target.
		val screen = Canvas(Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888))
		// One frame is a draw of the whole window followed by a looper idle.
		val frame = { activity.window.decorView.draw(screen); AppHost.idle() }
		frame()
		frame()
		// After two frames the splash is attached, has some progress and is fully opaque.
		assertTrue(splash.parent != null && splash.progress > 0f && splash.alpha == 1f)
		AppHost.pageFinished(activity, "https://mediahub.example/")
		AppHost.idle(4)
		frame()
		// Four seconds after the page finished, the next frame shows progress complete, and the
		// frame after that removes the splash.
		assertTrue(splash.progress == 100f)
		frame()
		assertNull(splash.parent)
		// a playing video keeps the screen on; a pause (0x0 keeps the known size) lets it sleep
		app.videoState(true, 1280, 720)
		assertTrue(flag(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON))
		app.videoState(false, 0, 0)
		assertFalse(flag(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON))
		assertEquals(1280, activity.videoWidth)
		app.setSecure(true)
		assertTrue(flag(WindowManager.LayoutParams.FLAG_SECURE))
		app.setSecure(false)
		assertFalse(flag(WindowManager.LayoutParams.FLAG_SECURE))
		// haptics: a tick, and the toggle-on feedback
		app.tick()
		// tick and tickOn perform different feedback constants on the WebView itself.
		assertEquals(3, shadowOf(activity.web).lastHapticFeedbackPerformed())
		app.tickOn()
		assertEquals(16, shadowOf(activity.web).lastHapticFeedbackPerformed())
	}

	@Test
	fun screenFlagsEndWithThePageOrWhenTheAppLeaves() {
		val controller = AppHost.launch()
		val activity = controller.get()
		val app = AppHost.bridge(activity)
		fun flag(f: Int) = activity.window.attributes.flags and f != 0
		app.setSecure(true)
		app.videoState(true, 0, 0)
		// A new page start clears both flags the previous page set.
		shadowOf(activity.web).webViewClient.onPageStarted(activity.web, "https://mediahub.example/next", null)
		assertFalse(flag(WindowManager.LayoutParams.FLAG_SECURE))
		assertFalse(flag(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON))
		app.videoState(true, 0, 0)
		// Pausing clears keep-screen-on again, even while the page reports playback.
		controller.pause()
		assertFalse(flag(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON))
	}
}
