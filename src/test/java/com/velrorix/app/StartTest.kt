/*
 * Checks which page MainActivity loads first and what covers it at start. The start URL is taken
 * from an https site link in the intent data, then the first site link in SEND text, then the url
 * extra, with the site root as fallback. A saved resumeUrl in the bang preferences is passed over
 * when the intent brings a link or when it is not an https site page. Other tests cover the splash
 * view, the PIN lock overlay above it, and links that arrive while the activity runs.
 */
package com.velrorix.app

import android.content.Intent
import android.net.Uri
import android.view.ViewGroup
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class StartTest {
	private val root = "https://mediahub.example"

	/**
	 * Mode 0 is MODE_PRIVATE; the app reads these same named files, so writes here set what it
	 * finds at start.
	 */
	private fun prefs(name: String) = RuntimeEnvironment.getApplication().getSharedPreferences(name, 0)

	private fun send(text: String) = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text)

	/**
	 * Both files are cleared after every test, so a stored page or lock setting cannot reach the
	 * next one.
	 */
	@After
	fun clearPrefs() {
		prefs("bang").edit().clear().commit()
		prefs("bang_lock").edit().clear().commit()
	}

	@Test
	fun siteLinksAndSubdomainLinksResolveToTheAppAndLoad() {
		for (link in listOf("https://mediahub.example/watch/42", "https://live.mediahub.example/room/77")) {
			// BROWSABLE makes this the kind of intent a browser sends, so resolving it checks the
			// manifest's link filter for the apex host and a subdomain alike.
			val intent = Intent(Intent.ACTION_VIEW, Uri.parse(link)).addCategory(Intent.CATEGORY_BROWSABLE)
			val target = RuntimeEnvironment.getApplication().packageManager.resolveActivity(intent, 0)!!.activityInfo
			assertEquals(MainActivity::class.java.name, target.name)
			// Starting the resolved component shows that the activity matched by the filter also
			// loads the exact link.
			assertEquals(link, AppHost.loadedUrl(AppHost.start(intent.setClassName(target.packageName, target.name))))
		}
	}

	@Test
	fun launcherShowsTheSplashAndLoadsTheSiteRoot() {
		val activity = AppHost.start()
		assertEquals(root, AppHost.loadedUrl(activity))
		val splash = activity.splashView!!
		// The splash is attached directly to the android.R.id.content root.
		assertSame(activity.findViewById<ViewGroup>(android.R.id.content), splash.parent)
	}

	@Test
	fun sharedTextAndUrlExtraOpenTheirSiteLinks() {
		val shared = AppHost.start(send("look https://mediahub.example/clip/9 now"))
		assertEquals("https://mediahub.example/clip/9", AppHost.loadedUrl(shared))
		// ACTION_MAIN carries no data or text, so only the url extra can supply the link.
		val extra = AppHost.start(Intent(Intent.ACTION_MAIN).putExtra("url", "https://mediahub.example/u/5"))
		assertEquals("https://mediahub.example/u/5", AppHost.loadedUrl(extra))
	}

	@Test
	fun launcherResumesTheSavedPage() {
		prefs("bang").edit().putString("resumeUrl", "https://mediahub.example/feed?p=2").commit()
		assertEquals("https://mediahub.example/feed?p=2", AppHost.loadedUrl(AppHost.start()))
	}

	@Test
	fun linkArrivingWhileRunningClosesThePanelAndOpensTheLink() {
		val controller = AppHost.launch()
		val activity = controller.get()
		// A panel open on another host must be closed by the incoming link, which the extOpen
		// check confirms.
		activity.openExtensionPanel("https://news.example/")
		controller.newIntent(Intent(Intent.ACTION_VIEW, Uri.parse("https://mediahub.example/live/2")))
		AppHost.idle()
		assertEquals("https://mediahub.example/live/2", AppHost.loadedUrl(activity))
		assertEquals(false, activity.extOpen)
		// a url extra that is not https gives the site root
		controller.newIntent(Intent(Intent.ACTION_MAIN).putExtra("url", "http://mediahub.example/live/3"))
		AppHost.idle()
		assertEquals(root, AppHost.loadedUrl(activity))
	}

	@Test
	fun pinLockShowsItsOverlayOverEverythingAtStart() {
		// The stored hash comes from the app's own hashPin with this salt and the PIN 135790, with
		// pinlen 6, so the lock finds a complete PIN setup.
		prefs("bang_lock").edit().putBoolean("on", true).putString("method", "pin").putString("salt", "c2FsdA")
			.putString("hash", AppLockManager.hashPin("c2FsdA", "135790")).putInt("pinlen", 6).commit()
		val activity = AppHost.start()
		val content = activity.findViewById<ViewGroup>(android.R.id.content)!!
		// The last child of the content root is drawn on top, so the lock overlay must be that
		// child.
		val top = content.getChildAt(content.childCount - 1)
		assertSame(activity.lock.overlay, top)
		assertTrue(AppHost.texts(top).contains("Enter your PIN"))
		// the splash waits behind the lock, and no dialog is put over it
		assertTrue(activity.splashView!!.stopped)
		assertNull(AppHost.latestDialog())
	}

	@Test
	fun startUrlIsTheFirstSiteUrlFromDataThenSharedTextThenExtra() {
		// Calls the static resolver directly, with no activity started, so each case checks only
		// the order of the sources.
		fun start(intent: Intent?) = MainActivity.resolveStartUrl(intent)
		fun view(url: String) = Intent(Intent.ACTION_VIEW, Uri.parse(url))
		// A subdomain over https counts as a site link and is returned unchanged.
		assertEquals("https://cdn.mediahub.example/a", start(view("https://cdn.mediahub.example/a")))
		// not https, or not the site (a look-alike suffix or prefix)
		assertEquals(root, start(view("http://mediahub.example/a")))
		assertEquals(root, start(view("https://mediahub.example.evil.com/a")))
		assertEquals(root, start(view("https://evilmediahub.example/a")))
		// the first site link in the text, skipping other hosts
		assertEquals("https://m.mediahub.example/b", start(send("https://other.example/a then https://m.mediahub.example/b https://mediahub.example/c")))
		// shared text wins over the extra; a data URI off the site falls through to the extra
		assertEquals("https://mediahub.example/t", start(send("https://mediahub.example/t").putExtra("url", "https://mediahub.example/x")))
		assertEquals("https://mediahub.example/x", start(view("https://other.example/").putExtra("url", "https://mediahub.example/x")))
		// A look-alike host in the extra is rejected as well, leaving the root.
		assertEquals(root, start(Intent().putExtra("url", "https://mediahub.example.evil.com/")))
		// text is read only from a SEND intent
		assertEquals(root, start(Intent(Intent.ACTION_VIEW).putExtra(Intent.EXTRA_TEXT, "https://mediahub.example/t")))
		// With no intent at all, the answer is the root.
		assertEquals(root, start(null))
	}

	@Test
	fun savedResumeUrlIsUsedOnlyForAnHttpsSitePageAndNotOverAnIntentLink() {
		val saved = prefs("bang")
		saved.edit().putString("resumeUrl", "https://mediahub.example/feed").commit()
		// The VIEW link wins even though a valid resume URL is saved.
		assertEquals("https://mediahub.example/watch/1", AppHost.loadedUrl(AppHost.start(Intent(Intent.ACTION_VIEW, Uri.parse("https://mediahub.example/watch/1")))))
		saved.edit().putString("resumeUrl", "http://mediahub.example/feed").commit()
		// An http resume URL is ignored, so the launcher falls back to the root.
		assertEquals(root, AppHost.loadedUrl(AppHost.start()))
		saved.edit().putString("resumeUrl", "https://mediahub.example.evil.com/feed").commit()
		// The same holds for a resume URL whose host only starts with the site's name.
		assertEquals(root, AppHost.loadedUrl(AppHost.start()))
	}
}
