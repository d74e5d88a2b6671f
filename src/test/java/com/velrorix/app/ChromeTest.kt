/*
 * Exercises the WebChromeClient the activity installs, calling its callbacks directly as the
 * WebView engine would. The callbacks cover file choosers, JavaScript alert and confirm dialogs,
 * site camera, microphone and location requests, and full-screen video. System permission dialogs
 * are answered by reading the request intent the activity started and feeding back a matching
 * result. File chooser results need WebViewFactory's static provider: playEngineFileResults fills
 * it with reflection proxies and dropEngine clears it after every test. SiteRequest and jsResult
 * turn the client's answers into plain strings for the assertions.
 */
package com.velrorix.app

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.net.Uri
import android.view.View
import android.webkit.JsResult
import android.webkit.PermissionRequest
import android.webkit.WebChromeClient
import android.webkit.WebViewFactory
import android.webkit.WebViewFactoryProvider
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowJsResult
import java.lang.reflect.Proxy

/** A file input on the page: mode 1 is multi-select. */
class FileInput(private val mode: Int, private vararg val types: String) : WebChromeClient.FileChooserParams() {
	/**
	 * FileChooserParams mode: 0 opens one file, 1 several.
	 */
	override fun getMode() = mode
	/**
	 * The spread copies the vararg types into a new array on each call.
	 */
	override fun getAcceptTypes() = arrayOf(*types)
	override fun isCaptureEnabled() = false
	override fun getTitle(): CharSequence? = null
	override fun getFilenameHint(): String? = null
	/**
	 * What the default system chooser starts; the test later expects ACTION_GET_CONTENT.
	 */
	override fun createIntent() = Intent(Intent.ACTION_GET_CONTENT).setType("*/*")
}

@RunWith(RobolectricTestRunner::class)
class ChromeTest {
	/**
	 * Records how the client answered: "open" until grant or deny is called.
	 */
	private class SiteRequest(origin: String, private vararg val res: String) : PermissionRequest() {
		private val uri = Uri.parse(origin)
		var answer = "open"
		override fun getOrigin(): Uri = uri
		override fun getResources() = arrayOf(*res)
		/**
		 * Granted resources are joined with ", " so the whole answer can be compared as one
		 * string.
		 */
		override fun grant(resources: Array<String>) { answer = "granted " + resources.joinToString() }
		override fun deny() { answer = "denied" }
	}

	private fun chrome(activity: MainActivity) = shadowOf(activity.web).webChromeClient

	/** Notifications were allowed before, so the app asks nothing at start. */
	@Before
	fun allowNotifications() = shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.POST_NOTIFICATIONS")

	/** The user answers the system permission dialog the app launched; returns what it asked for. */
	private fun answerSystemDialog(activity: MainActivity, grant: Boolean): List<String> {
		// The runtime permission request shows up as an activity started for result.
		val request = shadowOf(activity).nextStartedActivityForResult.intent
		// Names and results travel in extras with this prefix, as the platform's permission dialog
		// returns them.
		val extra = "android.content.pm.extra.REQUEST_PERMISSIONS_"
		val names = request.getStringArrayExtra(extra + "NAMES")!!
		if (grant) shadowOf(activity.application).grantPermissions(*names)
		// 0 is PERMISSION_GRANTED and -1 is PERMISSION_DENIED, one per requested name.
		val results = IntArray(names.size) { if (grant) 0 else -1 }
		shadowOf(activity).receiveResult(request, Activity.RESULT_OK, Intent().putExtra(extra + "NAMES", names).putExtra(extra + "RESULTS", results))
		// The idle lets the app act on the result, for example by asking for the next permission.
		AppHost.idle()
		return names.toList()
	}

	/** Robolectric has no WebView engine: play its part in FileChooserParams.parseResult. */
	private fun playEngineFileResults() {
		// parseFileChooserResult turns an OK result intent into a one-element array of its data;
		// every other call, or a failed result, gives null.
		val statics = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(WebViewFactoryProvider.Statics::class.java)) { _, m, args ->
			if (m.name == "parseFileChooserResult" && args[0] == Activity.RESULT_OK) (args[1] as Intent?)?.data?.let { arrayOf(it) } else null
		}
		// The provider answers only getStatics; all other methods return null.
		val provider = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(WebViewFactoryProvider::class.java)) { _, m, _ -> if (m.name == "getStatics") statics else null }
		// A static field, so null is passed as the instance.
		engine.set(null, provider)
	}

	/**
	 * Opened by reflection because the field is private and static.
	 */
	private val engine = WebViewFactory::class.java.getDeclaredField("sProviderInstance").apply { isAccessible = true }

	@After
	fun dropEngine() = engine.set(null, null)

	private fun jsResult(): Pair<JsResult, () -> String> {
		var confirmed = false
		// The JsResult receiver runs on confirm; a cancel is read through ShadowJsResult instead.
		val result = JsResult { confirmed = true }
		return result to { if (confirmed) "confirmed" else if (Shadow.extract<ShadowJsResult>(result).wasCancelled()) "cancelled" else "open" }
	}

	@Test
	fun fileChooserUsesSharedItemThenSystemChooserThenPhotoPicker() {
		val shared = Uri.parse("content://com.example.gallery/photo/5")
		val activity = AppHost.start(Intent(Intent.ACTION_SEND).setType("image/png").putExtra(Intent.EXTRA_STREAM, shared))
		var chosen: Array<Uri>? = null
		// The first file input gets the shared item at once, with no chooser started.
		assertTrue(chrome(activity).onShowFileChooser(activity.web, { chosen = it }, FileInput(0, "image/*")))
		assertArrayEquals(arrayOf(shared), chosen)

		// The shared item was handed over once: the next input opens the system chooser.
		playEngineFileResults()
		// A second input finds the shared item used up and starts the system chooser.
		assertTrue(chrome(activity).onShowFileChooser(activity.web, { chosen = it }, FileInput(0, "application/pdf")))
		val chooser = shadowOf(activity).nextStartedActivityForResult
		assertEquals(Intent.ACTION_GET_CONTENT, chooser.intent.action)
		val doc = Uri.parse("content://docs/report.pdf")
		shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK, Intent().setData(doc))
		assertArrayEquals(arrayOf(doc), chosen)

		// Multi-select images go to the photo picker action instead.
		assertTrue(chrome(activity).onShowFileChooser(activity.web, { chosen = it }, FileInput(1, "image/*")))
		val picker = shadowOf(activity).nextStartedActivityForResult
		assertEquals("android.provider.action.PICK_IMAGES", picker.intent.action)
		val photo = Uri.parse("content://media/picker/0/1")
		shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(photo))
		assertArrayEquals(arrayOf(photo), chosen)
	}

	@Test
	fun alertShowsTheMessageInTheAppDialogAndOkConfirms() {
		val activity = AppHost.start()
		val (result, state) = jsResult()
		// Returning true means the app shows its own dialog and will answer the result.
		assertTrue(chrome(activity).onJsAlert(activity.web, "https://mediahub.example", "Saved!", result))
		AppHost.idle()
		assertTrue(AppHost.dialogTexts().contains("Saved!"))
		AppHost.click("OK")
		assertEquals("confirmed", state())
		assertNull(AppHost.latestDialog())
	}

	@Test
	fun jsDialogsCancelOnCancelOrBackAndConfirmOnlyOnOk() {
		val activity = AppHost.start()
		val answers = ArrayList<String>()
		for (step in listOf("confirm:Cancel", "confirm:ok", "confirm:back", "alert:back")) {
			val (result, state) = jsResult()
			if (step.startsWith("confirm")) chrome(activity).onJsConfirm(activity.web, "https://mediahub.example", "Delete?", result)
			else chrome(activity).onJsAlert(activity.web, "https://mediahub.example", "Hi", result)
			AppHost.idle()
			val action = step.substringAfter(':')
			// "back" presses back on the dialog; other steps click the button labelled with the
			// step's action in capitals.
			if (action == "back") AppHost.latestDialog()!!.onBackPressed() else AppHost.click(action.uppercase())
			AppHost.idle()
			answers.add(state())
		}
		assertEquals(listOf("cancelled", "confirmed", "cancelled", "cancelled"), answers)
	}

	@Test
	fun siteCameraAndMicRequestIsGrantedAfterTheRuntimePermissions() {
		val activity = AppHost.start()
		val request = SiteRequest("https://mediahub.example", PermissionRequest.RESOURCE_VIDEO_CAPTURE, PermissionRequest.RESOURCE_AUDIO_CAPTURE)
		// Camera and microphone are asked one after the other, camera first. The site is granted
		// both only after the second answer.
		chrome(activity).onPermissionRequest(request)
		AppHost.idle()
		assertEquals(listOf("android.permission.CAMERA"), answerSystemDialog(activity, true))
		assertEquals(listOf("android.permission.RECORD_AUDIO"), answerSystemDialog(activity, true))
		assertEquals("granted android.webkit.resource.VIDEO_CAPTURE, android.webkit.resource.AUDIO_CAPTURE", request.answer)
	}

	@Test
	fun onlyTheSiteAndItsSubdomainsMayAskForCameraOrMic() {
		val activity = AppHost.start()
		val answers = listOf("https://mediahub.example.net", "https://evilmediahub.example", "http://127.0.0.1:8080", "https://cam.mediahub.example").map {
			val request = SiteRequest(it, PermissionRequest.RESOURCE_VIDEO_CAPTURE)
			chrome(activity).onPermissionRequest(request)
			AppHost.idle()
			request.answer
		}
		// The first three origins are denied at once. The subdomain stays open while the app waits
		// for the system dialog.
		assertEquals(listOf("denied", "denied", "denied", "open"), answers)
		// The user refuses: the site is told no.
		val pending = activity.pendingPermissionRequest as SiteRequest
		assertEquals(listOf("android.permission.CAMERA"), answerSystemDialog(activity, false))
		assertEquals("denied", pending.answer)
	}

	@Test
	fun geolocationPromptIsAnsweredWithTheRuntimeGrant() {
		val activity = AppHost.start()
		var answer = ""
		chrome(activity).onGeolocationPermissionsShowPrompt("https://mediahub.example/") { origin, allow, retain -> answer = "$origin $allow $retain" }
		AppHost.idle()
		assertEquals(listOf("android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"), answerSystemDialog(activity, true))
		// The origin is passed through unchanged, allow follows the runtime grant, and retain is
		// false.
		assertEquals("https://mediahub.example/ true false", answer)
	}

	@Test
	fun fullScreenVideoTurnsLandscapeEntersPipOnLeaveAndHides() {
		val controller = AppHost.launch()
		val activity = controller.get()
		val video = View(activity)
		var hidden = 0
		chrome(activity).onShowCustomView(video) { hidden++ }
		// Showing the custom view evaluates a script that asks the page for the video's aspect;
		// its callback is kept here.
		val aspectScript = shadowOf(activity.web).lastEvaluatedJavascriptCallback
		AppHost.idle()
		// The video is placed in rootFrame while the swipe layout is hidden.
		assertEquals(activity.rootFrame, video.parent)
		assertEquals(View.VISIBLE, activity.rootFrame.visibility)
		assertEquals(View.INVISIBLE, activity.swipe.visibility)
		// The page reports a 16:9 video.
		aspectScript.onReceiveValue("1.7777")
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, activity.requestedOrientation)
		// Leaving the app during full-screen video enters picture-in-picture.
		controller.userLeaving()
		assertTrue(activity.isInPictureInPictureMode)

		// Hiding removes the view, shows the swipe layout again, calls the hide callback once and
		// returns to portrait.
		chrome(activity).onHideCustomView()
		assertNull(video.parent)
		assertEquals(View.VISIBLE, activity.swipe.visibility)
		assertEquals(1, hidden)
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.requestedOrientation)
	}
}
