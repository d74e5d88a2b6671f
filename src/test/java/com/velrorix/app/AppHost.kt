/*
 * Test support: starts MainActivity the way Android does under Robolectric, plays the WebView
 * engine's page callbacks (Robolectric's WebView loads nothing), reads what the page was told,
 * and runs the site's stand-in server (stubs/site_server.py) on a free loopback port.
 */
package com.velrorix.app

import android.app.Dialog
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.net.ServerSocket
import java.net.Socket
import java.time.Duration

object AppHost {
	fun launch(intent: Intent = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)): ActivityController<MainActivity> {
		val controller = Robolectric.buildActivity(MainActivity::class.java, intent).setup()
		idle()
		return controller
	}

	fun start(intent: Intent = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)): MainActivity = launch(intent).get()

	fun idle(seconds: Long = 1) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

	/** Waits for work that the app runs on its own threads and then posts to the main thread. */
	fun idleUntil(timeoutMs: Long = 8000, done: () -> Boolean): Boolean {
		val end = System.currentTimeMillis() + timeoutMs
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle()
			if (done()) return true
			Thread.sleep(20)
		}
		return done()
	}

	fun loadedUrl(activity: MainActivity): String? = shadowOf(activity.web).lastLoadedUrl

	fun evaluatedJs(activity: MainActivity): String? = shadowOf(activity.web).lastEvaluatedJavascript

	fun bridge(activity: MainActivity) = shadowOf(activity.web).getJavascriptInterface("BangApp") as MainActivity.Bridge

	fun downloadBridge(activity: MainActivity) = shadowOf(activity.web).getJavascriptInterface("BangDL") as MainActivity.DownloadBridge

	/** What the WebView engine does when the main page finishes loading url. */
	fun pageFinished(activity: MainActivity, url: String) {
		val client = shadowOf(activity.web).webViewClient
		client.onPageStarted(activity.web, url, null)
		client.onPageFinished(activity.web, url)
		idle()
	}

	fun latestDialog(): Dialog? = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }

	fun texts(view: View): List<String> {
		val out = ArrayList<String>()
		fun walk(v: View) {
			if (v.visibility != View.VISIBLE) return
			if (v is TextView && v.text.isNotBlank()) out.add(v.text.toString())
			if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
		}
		walk(view)
		return out
	}

	fun dialogTexts(): List<String> = latestDialog()?.let { texts(it.window!!.decorView) } ?: emptyList()

	/** Clicks the first visible view whose text is label, in the latest dialog or in root. */
	fun click(label: String, root: View? = latestDialog()?.window?.decorView) {
		fun find(v: View): View? {
			if (v.visibility != View.VISIBLE) return null
			if (v is TextView && v.text.toString() == label) return v
			if (v is ViewGroup) for (i in 0 until v.childCount) find(v.getChildAt(i))?.let { return it }
			return null
		}
		var view = find(root!!) ?: error("no view with text $label in " + texts(root))
		while (!view.hasOnClickListeners() && view.parent is View) view = view.parent as View
		view.performClick()
		idle()
	}
}

/** The site's stand-in server, stubs/site_server.py, on a free loopback port. */
class SiteServer(updateJson: String? = null) : AutoCloseable {
	val port = ServerSocket(0).use { it.localPort }
	val base = "http://127.0.0.1:$port"
	private val updateFile = updateJson?.let { File.createTempFile("update", ".json").apply { writeText(it) } }
	private val process: Process

	init {
		val command = mutableListOf("python3", "stubs/site_server.py", "--port", port.toString())
		if (updateFile != null) command += listOf("--update", updateFile.path)
		process = ProcessBuilder(command).redirectErrorStream(true).start()
		val end = System.currentTimeMillis() + 10000
		while (true) {
			try {
				Socket("127.0.0.1", port).close()
				break
			} catch (e: Exception) {
				check(System.currentTimeMillis() < end) { "site stand-in did not start" }
				Thread.sleep(50)
			}
		}
	}

	fun receivedReplies(): String = java.net.URL("$base/api/push/quick-reply").readText()

	override fun close() {
		process.destroy()
		process.waitFor()
		updateFile?.delete()
	}
}

/**
 * The user answers the system permission dialog the activity launched last, granting only the names in granted.
 * The answer goes through Activity's own result path, so the activity can ask again afterwards (a direct
 * onRequestPermissionsResult call leaves the request open, and Android answers the next request at once, empty).
 */
fun AppHost.answerPermissions(activity: MainActivity, vararg granted: String) {
	val request = shadowOf(activity).lastRequestedPermission
	val names = request.requestedPermissions
	shadowOf(activity.application).grantPermissions(*granted)
	val data = Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
		.putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", IntArray(names.size) { if (names[it] in granted) 0 else -1 })
	shadowOf(activity).internalCallDispatchActivityResult("@android:requestPermissions:", request.requestCode, android.app.Activity.RESULT_OK, data)
	idle()
}
