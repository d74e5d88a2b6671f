/*
 * Drives the image long-press menu and incoming shares through MainActivity under Robolectric.
 * Each image test fakes the WebView hit test, answers the page script's query, then picks "Share
 * image" or "Save image". Sharing is checked through the chooser intent and the file-provider copy
 * in the cache. Saving is checked through the media store insert and the bytes written to it. A
 * last test sends the activity several files, then plain text, then text holding a site link, and
 * checks where each ends up.
 */
package com.velrorix.app

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import android.util.Base64
import android.webkit.WebView
import com.sun.net.httpserver.HttpServer
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowWebView
import java.io.ByteArrayOutputStream
import java.io.File
import java.net.InetSocketAddress

@RunWith(RobolectricTestRunner::class)
class ShareTest {
	/**
	 * Base64 image fixture; the tests decode it with Base64.DEFAULT to compare against the bytes
	 * the app wrote out.
	 */
	private val png = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg=="

	/** Notifications were allowed before, so the app asks nothing at start. */
	@Before
	fun allowNotifications() = shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.POST_NOTIFICATIONS")

	/** The user long-presses an image the page script does not claim, and picks an entry of the menu. */
	private fun longPressImage(activity: MainActivity, src: String, choice: String) {
		// Faking the hit test makes the press look like one on an image whose source is src.
		shadowOf(activity.web).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.IMAGE_TYPE, src))
		// The engine hands the long press to the WebView's long-click listener.
		assertTrue(shadowOf(activity.web).onLongClickListener.onLongClick(activity.web))
		// The long press evaluated JavaScript first. Answering its callback with "false" is the
		// page not claiming the image, so the app's own menu is the one shown.
		shadowOf(activity.web).lastEvaluatedJavascriptCallback.onReceiveValue("false")
		AppHost.idle()
		// The menu must list its title and both actions before the chosen entry is clicked.
		assertTrue(AppHost.dialogTexts().containsAll(listOf("Image", "Save image", "Share image")))
		AppHost.click(choice)
	}

	@Test
	fun sharingALongPressedImageOffersItThroughTheFileProvider() {
		val bytes = Base64.decode(png, Base64.DEFAULT)
		// Port 0 lets the system pick a free loopback port, read back through server.address.port
		// when the image URL is built.
		val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
		server.createContext("/cat.png") { ex ->
			ex.responseHeaders.add("Content-Type", "image/png")
			// A positive length here is the exact body size, so the response is sent with a fixed
			// length rather than chunked.
			ex.sendResponseHeaders(200, bytes.size.toLong())
			ex.responseBody.use { it.write(bytes) }
		}
		server.start()
		try {
			val activity = AppHost.start()
			longPressImage(activity, "http://127.0.0.1:${server.address.port}/cat.png", "Share image")
			// The chooser can start only after the image has been fetched, so the test waits until
			// any activity is started instead of idling once.
			assertTrue(AppHost.idleUntil { shadowOf(activity).peekNextStartedActivity() != null })
			val chooser = shadowOf(activity).nextStartedActivity
			assertEquals(Intent.ACTION_CHOOSER, chooser.action)
			// The chooser wraps the real ACTION_SEND intent in EXTRA_INTENT; its type and stream
			// are what the receiving app gets.
			val send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
			assertEquals("image/png", send.type)
			val uri = send.getParcelableExtra(Intent.EXTRA_STREAM, Uri::class.java)!!
			assertEquals("com.velrorix.app.fileprovider", uri.authority)
			// The provider URI's last segment names the copy under cacheDir/shared, which must
			// hold exactly the served bytes.
			assertArrayEquals(bytes, File(activity.cacheDir, "shared/" + uri.lastPathSegment).readBytes())
		} finally {
			// stop(0) shuts the server at once, whether or not the assertions passed.
			server.stop(0)
		}
	}

	@Test
	fun savingALongPressedImageWritesItToPictures() {
		val activity = AppHost.start()
		// The media store's part: the new picture's row and its file.
		val file = ByteArrayOutputStream()
		// Seeding the insert id counter fixes the row URI the app gets back. The output stream is
		// registered at that URI, id 1, so the picture's bytes land in file.
		shadowOf(activity.contentResolver).setNextDatabaseIdForInserts(0)
		shadowOf(activity.contentResolver).registerOutputStream(Uri.parse("${MediaStore.Images.Media.EXTERNAL_CONTENT_URI}/1"), file)
		// A data URI needs no server: the image bytes come from the URI itself.
		longPressImage(activity, "data:image/png;base64,$png", "Save image")
		// Saving ends with a toast, so the test waits for one and then checks its text.
		AppHost.idleUntil { ShadowToast.getTextOfLatestToast() != null }
		assertEquals("Image saved in Pictures/STREAMCO", ShadowToast.getTextOfLatestToast())
		// The last insert is the picture's row, and its RELATIVE_PATH is the folder the toast
		// names.
		val insert = shadowOf(activity.contentResolver).insertStatements.last()
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, insert.uri)
		assertEquals("Pictures/STREAMCO", insert.contentValues.getAsString(MediaStore.MediaColumns.RELATIVE_PATH))
		assertArrayEquals(Base64.decode(png, Base64.DEFAULT), file.toByteArray())
	}

	@Test
	fun receivedFilesGoToTheFileInputTextIsCopiedAndSiteLinksOpen() {
		val photos = arrayListOf(Uri.parse("content://gallery/1"), Uri.parse("content://gallery/2"))
		val controller = AppHost.launch(Intent(Intent.ACTION_SEND_MULTIPLE).setType("image/*").putParcelableArrayListExtra(Intent.EXTRA_STREAM, photos))
		val activity = controller.get()
		// The shared files are not loaded at launch; the toast sends the user to the page's file
		// picker instead.
		assertEquals("Files received: choose them in the page's file picker", ShadowToast.getTextOfLatestToast())
		var chosen: Array<Uri>? = null
		// The next file chooser callback receives the held URIs, in the order they were shared.
		shadowOf(activity.web).webChromeClient.onShowFileChooser(activity.web, { chosen = it }, FileInput(1, "image/*"))
		assertArrayEquals(photos.toTypedArray(), chosen)

		// Shares arriving while the app runs: plain text is copied, a site link is opened.
		controller.newIntent(Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "see you at 8"))
		// Idling lets the new intent be handled before the toast and clipboard are read.
		AppHost.idle()
		assertEquals("Text copied to the clipboard", ShadowToast.getTextOfLatestToast())
		val clipboard = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
		assertEquals("see you at 8", clipboard.primaryClip!!.getItemAt(0).text)
		// Text holding a site link is handled differently: the link is cut out of the surrounding
		// words and loaded.
		controller.newIntent(Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "watch https://mediahub.example/watch/7 now"))
		AppHost.idle()
		assertEquals("https://mediahub.example/watch/7", AppHost.loadedUrl(activity))
	}
}
