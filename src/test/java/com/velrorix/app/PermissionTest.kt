package com.velrorix.app

import android.Manifest.permission.ACCESS_COARSE_LOCATION
import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.Manifest.permission.BLUETOOTH_CONNECT
import android.Manifest.permission.BLUETOOTH_SCAN
import android.Manifest.permission.CAMERA
import android.Manifest.permission.POST_NOTIFICATIONS
import android.Manifest.permission.READ_MEDIA_IMAGES
import android.Manifest.permission.RECORD_AUDIO
import android.net.Uri
import android.provider.Settings
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PermissionTest {

	private fun permResult(name: String, granted: Boolean) =
		"try{window.bangPermResult&&window.bangPermResult(\"$name\",$granted)}catch(e){}"

	private fun answer(activity: MainActivity, vararg granted: String) = AppHost.answerPermissions(activity, *granted)

	/** Starts the app and lets the user allow the notification prompt it shows at start. */
	private fun start(): MainActivity {
		val activity = AppHost.start()
		assertEquals(listOf(POST_NOTIFICATIONS), requested(activity))
		answer(activity, POST_NOTIFICATIONS)
		return activity
	}

	private fun requested(activity: MainActivity) = shadowOf(activity).lastRequestedPermission?.requestedPermissions?.toList()

	@Test
	fun pageRequestsAreAskedOneNameAtATime() {
		val activity = start()
		val app = AppHost.bridge(activity)
		assertFalse(app.hasPermission("camera"))
		app.requestPermission("camera, mic")
		assertEquals(listOf(CAMERA), requested(activity))
		// a request made while the camera dialog is up waits its turn
		app.requestPermission("location")
		assertEquals(listOf(CAMERA), requested(activity))
		answer(activity, CAMERA)
		assertEquals(permResult("camera", true), AppHost.evaluatedJs(activity))
		// the next name is asked only after the page heard about the first
		assertEquals(listOf(RECORD_AUDIO), requested(activity))
		answer(activity, RECORD_AUDIO)
		assertEquals(permResult("mic", true), AppHost.evaluatedJs(activity))
		// fine and coarse location in one dialog; approximate location alone is enough
		assertEquals(listOf(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION), requested(activity))
		answer(activity, ACCESS_COARSE_LOCATION)
		assertEquals(permResult("location", true), AppHost.evaluatedJs(activity))
		assertTrue(app.hasPermission("camera") && app.hasPermission("microphone"))
		assertFalse(activity.busy)
	}

	@Test
	fun refusalWithDoNotAskAgainOffersTheSettings() {
		val activity = start()
		val app = AppHost.bridge(activity)
		// "both" is two system dialogs; camera may be asked again, so no explanation for it
		shadowOf(activity.packageManager).setShouldShowRequestPermissionRationale(CAMERA, true)
		app.requestMedia("both")
		AppHost.idle()
		assertEquals(listOf(CAMERA), requested(activity))
		answer(activity)
		assertEquals(listOf(RECORD_AUDIO), requested(activity))
		assertNull(AppHost.latestDialog())
		// microphone refused for good: the page is told and the explanation is shown
		answer(activity)
		assertEquals(permResult("both", false), AppHost.evaluatedJs(activity))
		assertTrue(AppHost.dialogTexts().contains("This permission was refused. You can allow it in the app settings."))
		AppHost.click("Settings")
		val settings = shadowOf(activity).nextStartedActivity
		assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.action)
		assertEquals(Uri.fromParts("package", activity.packageName, null), settings.data)
	}

	@Test
	fun grantedOrUnknownNamesAnswerAtOnce() {
		val activity = start()
		val app = AppHost.bridge(activity)
		shadowOf(activity.application).grantPermissions(ACCESS_COARSE_LOCATION)
		// location needs only one of fine or coarse; an unknown name maps to nothing and counts as granted
		assertTrue(app.hasPermission("location"))
		assertTrue(app.hasPermission("teleport"))
		app.requestPermission("location,teleport")
		AppHost.idle()
		assertEquals(listOf(POST_NOTIFICATIONS), requested(activity))
		assertEquals(permResult("teleport", true), AppHost.evaluatedJs(activity))
		assertFalse(activity.busy)
	}

	@Test
	fun groupNamesMapToPermissionDialogs() {
		fun groups(name: String) = MainActivity.permissionsForGroup(name).map { it.toList() }
		assertEquals(listOf(listOf(CAMERA)), groups(" Camera "))
		assertEquals(listOf(listOf(CAMERA), listOf(RECORD_AUDIO)), groups("both"))
		assertEquals(listOf(listOf(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION)), groups("location"))
		assertEquals(listOf(listOf(BLUETOOTH_CONNECT), listOf(BLUETOOTH_SCAN)), groups("bluetooth"))
		assertEquals(listOf(listOf(READ_MEDIA_IMAGES)), groups("photos"))
		assertEquals(listOf(listOf(POST_NOTIFICATIONS)), groups("notifications"))
		assertEquals(listOf(listOf(RECORD_AUDIO)), groups("audio"))
		assertEquals(listOf(listOf("android.permission.READ_SMS")), groups("android.permission.READ_SMS"))
		assertEquals(emptyList<List<String>>(), groups(" android.permission.READ_SMS"))
		assertEquals(emptyList<List<String>>(), groups("teleport"))
	}
}
