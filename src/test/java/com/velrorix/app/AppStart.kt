/*
 * The app's start command. Robolectric is the app's host here: this boots MainActivity as the
 * launcher would (or with a VIEW link or a SEND text given on the command line), runs the main
 * looper through the start-up tasks, prints what the activity shows and saves a screenshot.
 * It is not part of the test run; the README gives the command.
 */
package com.velrorix.app

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart {

	@Test
	fun start() {
		System.getProperty("app.server")?.let { MainActivity.serverBase = it }
		val url = System.getProperty("app.url")
		val text = System.getProperty("app.text")
		val intent = when {
			url != null -> Intent(Intent.ACTION_VIEW, Uri.parse(url))
			text != null -> Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text)
			else -> Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
		}
		val activity = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
		val loaded = shadowOf(activity.web).lastLoadedUrl
		println("Loaded URL: " + loaded)
		// Robolectric's WebView loads nothing: play the engine's part for the start page.
		if (loaded != null) {
			shadowOf(activity.web).webViewClient.onPageStarted(activity.web, loaded, null)
			shadowOf(activity.web).webViewClient.onPageFinished(activity.web, loaded)
		}
		// Start-up tasks run on the main looper's clock; the ones on their own threads (the update
		// check) get real time between the steps.
		repeat(48) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250))
			Thread.sleep(30)
		}
		val shown = ArrayList<String>()
		collectText(activity.window.decorView, shown)
		ShadowDialog.getShownDialogs().filter { it.isShowing }.forEach { collectText(it.window!!.decorView, shown) }
		println("Shown text: " + shown.joinToString(" | "))
		val root = activity.window.decorView
		val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
		root.draw(Canvas(bitmap))
		val out = File(System.getProperty("app.screenshot", "target/start.png"))
		out.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
		println("Screenshot: " + out.absolutePath)
	}

	private fun collectText(view: View, out: MutableList<String>) {
		if (view.visibility != View.VISIBLE) return
		if (view is TextView && view.text.isNotBlank()) out.add(view.text.toString())
		if (view is ViewGroup) for (i in 0 until view.childCount) collectText(view.getChildAt(i), out)
	}
}
