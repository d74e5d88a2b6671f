/*
 * Exercises how the main activity's WebViewClient routes link taps, load failures, history updates
 * and renderer crashes, and how the back button, pull-to-refresh and the side panel respond. Each
 * test starts the activity through AppHost and calls the client's callbacks directly with fake
 * requests from req. It then calls AppHost.idle so posted work runs before it checks loaded URLs,
 * started intents or the panel. started empties the activity's queue of launched intents, so tests
 * call it once after start-up to throw away whatever start-up launched. Stored preferences are
 * wiped after each test because the resume URL is kept there.
 */
package com.velrorix.app

import android.content.Intent
import android.net.Uri
import android.view.View
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebViewClient
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class NavigationTest {
	/**
	 * The asset the app loads in place of a failed page; error kinds are added as a query, as in
	 * "?e=server".
	 */
	private val offline = "file:///android_asset/offline.html"
	/**
	 * Read fresh on each use from the application's "bang" preferences, the same store the
	 * activity writes resumeUrl into.
	 */
	private val prefs get() = RuntimeEnvironment.getApplication().getSharedPreferences("bang", 0)

	/**
	 * Builds a minimal GET request for the client callbacks; only the URL, the gesture flag and
	 * the main-frame flag differ between tests.
	 */
	private fun req(url: String, gesture: Boolean = true, mainFrame: Boolean = true) = object : WebResourceRequest {
		override fun getUrl(): Uri = Uri.parse(url)
		override fun isForMainFrame() = mainFrame
		override fun isRedirect() = false
		override fun hasGesture() = gesture
		override fun getMethod() = "GET"
		override fun getRequestHeaders() = emptyMap<String, String>()
	}

	/**
	 * A host-lookup failure, used wherever a test needs the main page to fail to load.
	 */
	private val error = object : WebResourceError() {
		override fun getErrorCode() = WebViewClient.ERROR_HOST_LOOKUP
		override fun getDescription() = "net::ERR_NAME_NOT_RESOLVED"
	}

	/**
	 * The client the activity installed on its main WebView, taken from the Robolectric shadow, so
	 * callbacks can be called without a real network.
	 */
	private fun client(a: MainActivity) = shadowOf(a.web).webViewClient

	/** A tapped link in the main page: true means the app took it, false that the WebView loads it. */
	private fun tap(a: MainActivity, url: String, gesture: Boolean = true) =
		client(a).shouldOverrideUrlLoading(a.web, req(url, gesture)).also { AppHost.idle() }

	/**
	 * Returns the first launched intent and then empties the queue, so the next call sees only
	 * intents launched after this one; null means nothing was launched.
	 */
	private fun started(a: MainActivity): Intent? {
		val out = shadowOf(a).nextStartedActivity
		while (shadowOf(a).nextStartedActivity != null) Unit
		return out
	}

	/**
	 * Sends an HTTP status for a request as if the server had answered with it; mainFrame false
	 * makes it a subresource failure, which must leave the page alone.
	 */
	private fun status(a: MainActivity, url: String, code: Int, mainFrame: Boolean = true) {
		client(a).onReceivedHttpError(a.web, req(url, mainFrame = mainFrame), WebResourceResponse("text/html", "utf-8", code, "S", emptyMap(), null))
		AppHost.idle()
	}

	/**
	 * resumeUrl written by one test would otherwise still be there when the next test starts the
	 * activity.
	 */
	@After
	fun clearPrefs() {
		prefs.edit().clear().commit()
	}

	@Test
	fun siteLinksStayOtherHostsOpenThePanelAndPhoneLinksAnApp() {
		val a = AppHost.start()
		// Throws away start-up intents so later started calls only see what a tap opened.
		started(a)
		// false means the WebView loads the site page itself.
		assertFalse(tap(a, "https://mediahub.example/watch/3"))
		assertTrue(tap(a, "https://news.example/story"))
		assertEquals(View.VISIBLE, a.extPanel.visibility)
		assertEquals("https://news.example/story", shadowOf(a.extWeb).lastLoadedUrl)
		// tel: is taken by the app and handed to another activity as ACTION_VIEW with the same
		// URI.
		assertTrue(tap(a, "tel:+15550100"))
		val call = started(a)!!
		assertEquals(Intent.ACTION_VIEW, call.action)
		assertEquals("tel:+15550100", call.dataString)
	}

	@Test
	fun externalAppLinksGoToTheirAppsOnlyOnATap() {
		val a = AppHost.start()
		started(a)
		// Each scheme or messenger host must both be taken (true) and start an activity whose data
		// is the exact URL tapped.
		for (url in listOf("mailto:a@b.example", "whatsapp://send?text=hi", "tg://resolve?domain=news", "https://x.t.me/chan", "https://wa.me/15550100")) {
			assertTrue(url, tap(a, url))
			assertEquals(url, started(a)?.dataString)
		}
		// An intent: URL for an app the code knows is launched with the package named in the URL.
		assertTrue(tap(a, "intent://send?text=hi#Intent;scheme=whatsapp;package=com.whatsapp;end"))
		assertEquals("com.whatsapp", started(a)!!.`package`)
		// another app's intent: only its https fallback, a site page in the page and any other host in the panel
		assertTrue(tap(a, "intent://scan#Intent;scheme=zxing;package=com.other.app;S.browser_fallback_url=https%3A%2F%2Fmediahub.example%2Fscan;end"))
		assertNull(started(a))
		assertEquals("https://mediahub.example/scan", AppHost.loadedUrl(a))
		// Same intent with a fallback on another host: the main page keeps its URL and the
		// fallback opens in the panel.
		assertTrue(tap(a, "intent://scan#Intent;scheme=zxing;package=com.other.app;S.browser_fallback_url=https%3A%2F%2Fhelp.example%2Fscan;end"))
		assertNull(started(a))
		assertEquals("https://mediahub.example/scan", AppHost.loadedUrl(a))
		assertEquals("https://help.example/scan", shadowOf(a.extWeb).lastLoadedUrl)
		// Closed here so the extOpen check at the end proves the gesture-less taps did not reopen
		// it.
		a.closeExtensionPanel()
		// without a user gesture nothing opens
		assertTrue(tap(a, "tg://resolve?domain=spam", gesture = false))
		assertTrue(tap(a, "https://t.me/spam", gesture = false))
		assertNull(started(a))
		assertFalse(a.extOpen)
	}

	@Test
	fun siteHostsAreTheSiteAndItsSubdomainsOnly() {
		val a = AppHost.start()
		// A subdomain of the site counts as the site, so it stays in the main page.
		assertFalse(tap(a, "https://cdn.mediahub.example/v/1"))
		// Subframe navigations are never taken over, even to another host.
		assertFalse(client(a).shouldOverrideUrlLoading(a.web, req("https://ads.example/", mainFrame = false)))
		// Lookalike hosts and plain http go to the panel like any other host.
		for (url in listOf("https://mediahub.example.evil.com/", "https://evilmediahub.example/", "http://other.example/")) {
			assertTrue(url, tap(a, url))
			assertEquals(url, shadowOf(a.extWeb).lastLoadedUrl)
		}
		// an entry or a subdomain of it, nothing that only ends with its letters
		for (host in listOf("t.me", "api.whatsapp.com", "play.google.com")) assertTrue(host, MainActivity.isExternalHost(host))
		for (host in listOf("at.me", "google.com", "wa.me.evil.example")) assertFalse(host, MainActivity.isExternalHost(host))
	}

	@Test
	fun loadErrorsAndGatewayErrorsShowTheOfflinePage() {
		val a = AppHost.start()
		// A main-frame load error swaps the page for the offline asset with no query.
		client(a).onReceivedError(a.web, req("https://mediahub.example/feed"), error)
		AppHost.idle()
		assertEquals(offline, AppHost.loadedUrl(a))
		for (code in listOf(502, 503, 504)) {
			// A real page is loaded before each status so every code is checked from a fresh page
			// rather than from the offline page.
			a.web.loadUrl("https://mediahub.example/")
			status(a, "https://mediahub.example/feed", code)
			assertEquals("$offline?e=server", AppHost.loadedUrl(a))
		}
	}

	@Test
	fun subresourceFailuresAndOtherStatusesKeepThePage() {
		val a = AppHost.start()
		// None of these four failures should replace the start page: a subresource error, 404, 500
		// and a 503 on a subframe request.
		client(a).onReceivedError(a.web, req("https://mediahub.example/a.png", mainFrame = false), error)
		status(a, "https://mediahub.example/feed", 404)
		status(a, "https://mediahub.example/feed", 500)
		status(a, "https://mediahub.example/api", 503, mainFrame = false)
		// The start URL has no trailing slash, so this also checks nothing was reloaded.
		assertEquals("https://mediahub.example", AppHost.loadedUrl(a))
		assertFalse(a.offlineShown)
	}

	@Test
	fun finishedPageGetsItsScriptsAndBecomesTheResumeUrl() {
		val a = AppHost.start()
		// let the start-up bangPip resets after resume run first
		AppHost.idle(2)
		// Finishing a page injects the bridge scripts, seen here through the last evaluated
		// JavaScript.
		AppHost.pageFinished(a, "https://mediahub.example/watch/8")
		assertTrue(AppHost.evaluatedJs(a)!!.contains("BangApp.mediaState"))
		// The resume URL is stored from the history update, not from the page finishing.
		client(a).doUpdateVisitedHistory(a.web, "https://mediahub.example/watch/8", false)
		assertEquals("https://mediahub.example/watch/8", prefs.getString("resumeUrl", null))
	}

	@Test
	fun accountPagesOtherHostsAndHttpAreNotResumed() {
		val a = AppHost.start()
		// The first, allowed URL is stored; each URL in the list must then be skipped, so it is
		// still the stored one at the end.
		client(a).doUpdateVisitedHistory(a.web, "https://mediahub.example/feed", false)
		for (url in listOf("https://mediahub.example/Account/Login?next=1", "https://pay.mediahub.example/checkout",
				"https://mediahub.example/settings/password", "https://other.example/feed", "http://mediahub.example/news")) {
			client(a).doUpdateVisitedHistory(a.web, url, false)
		}
		assertEquals("https://mediahub.example/feed", prefs.getString("resumeUrl", null))
	}

	@Test
	fun crashedRendererRestartsOnTheCurrentPage() {
		// A controller is used so the test can see that the activity instance was replaced.
		val controller = AppHost.launch()
		val old = controller.get()
		AppHost.pageFinished(old, "https://mediahub.example/watch/8")
		// Returning true tells WebView the crash was handled, so the process goes on and the
		// activity is recreated.
		assertTrue(client(old).onRenderProcessGone(old.web, null))
		AppHost.idle()
		assertTrue(controller.get() !== old)
		assertEquals("https://mediahub.example/watch/8", AppHost.loadedUrl(controller.get()))
	}

	@Test
	fun pullToRefreshReloadsThePageOrTheFailedUrl() {
		val a = AppHost.start()
		// SwipeRefreshLayout keeps its listener in a private field, so reflection is the only way
		// to fire a refresh as a pull would.
		val field = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
		val pull = field.get(a.swipe) as SwipeRefreshLayout.OnRefreshListener
		pull.onRefresh()
		assertEquals(1, shadowOf(a.web).reloadInvocations)
		// on the offline page the pull loads the page that failed, not the asset again
		client(a).onReceivedError(a.web, req("https://mediahub.example/feed"), error)
		AppHost.idle()
		// The offline asset finishing marks the page as offline, which changes what the next pull
		// does.
		AppHost.pageFinished(a, offline)
		pull.onRefresh()
		assertEquals("https://mediahub.example/feed", AppHost.loadedUrl(a))
		// Still one reload: the second pull loaded the failed URL instead.
		assertEquals(1, shadowOf(a.web).reloadInvocations)
	}

	@Test
	fun backClosesThePanelThenGoesBackThenExits() {
		val a = AppHost.start()
		tap(a, "https://news.example/story")
		// With history available, only the panel state decides whether back closes the panel or
		// goes back.
		shadowOf(a.web).setCanGoBack(true)
		a.onBackPressedDispatcher.onBackPressed()
		assertEquals(View.GONE, a.extPanel.visibility)
		assertEquals(0, shadowOf(a.web).goBackInvocations)
		a.onBackPressedDispatcher.onBackPressed()
		assertEquals(1, shadowOf(a.web).goBackInvocations)
		shadowOf(a.web).setCanGoBack(false)
		// With no panel and no history the back press finishes the activity.
		a.onBackPressedDispatcher.onBackPressed()
		assertTrue(a.isFinishing)
	}

	@Test
	fun panelButtonsOpenOutsideAndClose() {
		val a = AppHost.start()
		tap(a, "https://news.example/story")
		started(a)
		a.findViewById<View>(0x7f09005b)!!.performClick()
		// The panel's current URL leaves the app as an outside intent.
		assertEquals("https://news.example/story", started(a)!!.dataString)
		a.findViewById<View>(0x7f09005c)!!.performClick()
		assertEquals(View.GONE, a.extPanel.visibility)
		// Closing blanks the panel WebView so its page stops running.
		assertEquals("about:blank", shadowOf(a.extWeb).lastLoadedUrl)
	}

	@Test
	fun inThePanelSiteLinksReturnToTheMainPageAndAppHostsLeave() {
		val a = AppHost.start()
		tap(a, "https://news.example/story")
		val panel = shadowOf(a.extWeb).webViewClient
		// Inside the panel, links on the panel's own host load there.
		assertFalse(panel.shouldOverrideUrlLoading(a.extWeb, req("https://news.example/next")))
		assertTrue(panel.shouldOverrideUrlLoading(a.extWeb, req("https://t.me/chan")))
		assertEquals("https://t.me/chan", started(a)?.dataString)
		// A site link from the panel is taken, closes the panel and loads in the main page.
		assertTrue(panel.shouldOverrideUrlLoading(a.extWeb, req("https://mediahub.example/watch/5")))
		assertFalse(a.extOpen)
		assertEquals("https://mediahub.example/watch/5", AppHost.loadedUrl(a))
	}
}
