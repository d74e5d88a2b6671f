/*
 * Drives the app lock end to end under Robolectric. Each test either sets the lock up through the
 * dialogs or writes a finished setup straight into the "bang_lock" preferences. It then pauses and
 * resumes the activity and checks whether the lock overlay comes back and what unlocks it. The
 * helpers share one preference file with the lock code: storeLock fills it, and leaveAndReturn
 * runs the stop/restart cycle with a hook for changing prefs or lock fields while the app is away.
 * overlay and typeOnOverlay act on the overlay only while it is attached, and assertions read both
 * the views and the stored keys.
 */
package com.velrorix.app

import android.app.KeyguardManager
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.hardware.biometrics.BiometricManager
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowBiometricManager
import org.robolectric.shadows.ShadowBiometricPrompt
import org.robolectric.shadows.ShadowToast
import java.security.MessageDigest

@RunWith(RobolectricTestRunner::class)
class AppLockTest {

	/**
	 * Fetched from the application on every access, so values written by the lock code and by
	 * storeLock are both seen.
	 */
	private val prefs: SharedPreferences
		get() = RuntimeEnvironment.getApplication().getSharedPreferences("bang_lock", Context.MODE_PRIVATE)

	/**
	 * Lowercase hex of SHA-256 over salt, a colon and the secret, two digits per byte. With salt
	 * "s41t" and secret "1234" the hashed text is "s41t:1234". Stored hashes are compared with
	 * this, so it must match the lock's own hashing.
	 */
	private fun sha(salt: String, secret: String) =
		MessageDigest.getInstance("SHA-256").digest("$salt:$secret".toByteArray()).joinToString("") { "%02x".format(it) }

	/** A lock as an earlier setup leaves it: method, salted hash of secret, PIN length, interval index. */
	private fun storeLock(method: String, secret: String, pinLength: Int?, idx: Int, last: Long = 0L) {
		// Written with commit, which is synchronous, so the values are on disk before the activity
		// starts. The apply here is Kotlin's scope function, adding pinlen only for a PIN lock.
		// asked is stored true, the flag the offer test sees set once the offer has shown.
		prefs.edit().putBoolean("on", true).putString("method", method).putString("salt", "s41t")
			.putString("hash", sha("s41t", secret)).putInt("idx", idx).putLong("last", last).putBoolean("asked", true)
			.apply { if (pinLength != null) putInt("pinlen", pinLength) }.commit()
	}

	/** The user leaves the app and comes back. */
	private fun leaveAndReturn(controller: ActivityController<MainActivity>, whileAway: () -> Unit = {}) {
		// The looper is idled after stop so that work posted by pause and stop has run before
		// whileAway changes prefs or lock fields.
		controller.pause().stop()
		AppHost.idle()
		whileAway()
		// The overlay decision happens on the way back in. The second idle lets posted work finish
		// before the test looks at the views.
		controller.restart().resume()
		AppHost.idle()
	}

	/**
	 * The overlay object can remain after it is removed, so it counts only while it has a parent.
	 * null means unlocked or never shown.
	 */
	private fun overlay(activity: MainActivity) = activity.lock.overlay?.takeIf { it.parent != null }

	private fun typeOnOverlay(activity: MainActivity, digits: String) {
		// Each digit is a click on the overlay key whose text is that digit. The !! fails the test
		// at once if the overlay detaches before all digits are typed.
		for (d in digits) AppHost.click(d.toString(), overlay(activity)!!)
	}

	/**
	 * Depth-first search, root included, returning the first view of the given type; children are
	 * tried in index order.
	 */
	private fun <T : View> find(root: View, type: Class<T>): T? {
		if (type.isInstance(root)) return type.cast(root)
		if (root is ViewGroup) for (i in 0 until root.childCount) find(root.getChildAt(i), type)?.let { return it }
		return null
	}

	/**
	 * Root view of the most recent dialog, where the setup steps' EditText and PatternView are
	 * searched.
	 */
	private fun dialogView() = AppHost.latestDialog()!!.window!!.decorView

	@Test
	fun pinSetUpFromTheMenuIsTypedTwiceLocksOnReturnAndTheOverlayKeysUnlock() {
		// Full PIN path: setup through the menu with a mismatched confirmation first, then a
		// locked return where a menu request made while locked waits for the unlock.
		val controller = AppHost.launch()
		val activity = controller.get()
		AppHost.bridge(activity).openAppLock()
		AppHost.idle()
		assertTrue(AppHost.dialogTexts().contains("App lock"))
		AppHost.click("Turn on")
		AppHost.click("My own 6-digit PIN")
		find(dialogView(), EditText::class.java)!!.setText("123456")
		AppHost.click("Next")
		assertTrue(AppHost.dialogTexts().contains("Type it again"))
		val again = find(dialogView(), EditText::class.java)!!
		again.setText("123465")
		AppHost.click("Next")
		// A mismatch stays on the confirm step with an error on the field, and nothing is saved
		// yet.
		assertEquals("Not the same", again.error?.toString())
		assertFalse(prefs.getBoolean("on", false))
		again.setText("123456")
		AppHost.click("Next")
		assertTrue(AppHost.dialogTexts().contains("How often should it ask?"))
		AppHost.click("Every time I open the app")
		AppHost.click("Save")
		assertTrue(prefs.getBoolean("on", false))
		assertEquals("pin", prefs.getString("method", null))
		// The hash is checked against whatever salt setup stored, so the test does not depend on
		// how the salt is made.
		assertEquals(sha(prefs.getString("salt", "")!!, "123456"), prefs.getString("hash", null))
		// Index 0 is the "every time" interval chosen above.
		assertEquals(0, prefs.getInt("idx", -1))

		leaveAndReturn(controller)
		assertTrue(AppHost.texts(overlay(activity)!!).contains("Enter your PIN"))
		typeOnOverlay(activity, "9")
		// The backspace key, U+232B, removes the one digit typed, leaving the entry empty.
		AppHost.click("\u232b", overlay(activity)!!)
		assertEquals("", activity.lock.enteredPin)
		// the menu asked for while locked opens after the unlock
		AppHost.bridge(activity).openAppLock()
		AppHost.idle()
		// No dialog opens while the overlay is up; the request is held instead.
		assertNull(AppHost.latestDialog())
		typeOnOverlay(activity, "123456")
		assertNull(overlay(activity))
		assertFalse(activity.lock.dialogShowing)
		// The held menu request is served right after the unlock.
		assertTrue(AppHost.dialogTexts().contains("Change unlock method"))
		// Unlocking stamps last with the current time, which later returns compare against the
		// interval.
		assertTrue(System.currentTimeMillis() - prefs.getLong("last", 0L) < 60_000L)
	}

	@Test
	fun patternSetUpFromTheOfferNeedsFourDotsTwiceAndUnlocksByPattern() {
		// Pattern path starting from the offer shown when the first page finishes. Patterns are
		// passed to onDone as strings of dot indexes, so no drawing is simulated.
		val controller = AppHost.launch()
		val activity = controller.get()
		AppHost.pageFinished(activity, "https://mediahub.example/")
		assertTrue(AppHost.dialogTexts().contains("Protect VELRORIX?"))
		assertTrue(prefs.getBoolean("asked", false))
		AppHost.click("Yes")
		AppHost.click("My own pattern")
		// Three dots are refused with a toast and the step does not advance.
		find(dialogView(), PatternView::class.java)!!.onDone!!.invoke("012")
		assertEquals("Connect at least 4 dots", ShadowToast.getTextOfLatestToast())
		find(dialogView(), PatternView::class.java)!!.onDone!!.invoke("0124")
		AppHost.idle()
		assertTrue(AppHost.dialogTexts().contains("Draw it again"))
		find(dialogView(), PatternView::class.java)!!.onDone!!.invoke("0124")
		AppHost.idle()
		AppHost.click("Every time I open the app")
		AppHost.click("Save")
		assertEquals("pattern", prefs.getString("method", null))

		leaveAndReturn(controller)
		assertTrue(AppHost.texts(overlay(activity)!!).contains("Draw your pattern"))
		val pattern = find(overlay(activity)!!, PatternView::class.java)!!
		// A wrong pattern keeps the overlay and shows the retry text; the same PatternView takes
		// the next try.
		pattern.onDone!!.invoke("0125")
		assertTrue(AppHost.texts(overlay(activity)!!).contains("Wrong pattern, try again"))
		pattern.onDone!!.invoke("0124")
		assertNull(overlay(activity))
	}

	@Test
	fun biometricSetUpFromTheLockIntentAndUnlockOnReturn() {
		val app = RuntimeEnvironment.getApplication()
		// Biometrics reported available and the device secure, so the biometric choice can be
		// offered. The APP_LOCK intent opens the lock dialog at launch.
		Shadow.extract<ShadowBiometricManager>(app.getSystemService(BiometricManager::class.java)).setCanAuthenticate(true)
		shadowOf(app.getSystemService(KeyguardManager::class.java)).setIsDeviceSecure(true)
		val controller = AppHost.launch(Intent("com.velrorix.app.APP_LOCK"))
		val activity = controller.get()
		AppHost.click("Turn on")
		AppHost.click("Fingerprint, face or phone lock")
		// Succeeds whichever prompt the app has started, here for setup and below for the unlock.
		ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully()
		AppHost.idle()
		AppHost.click("Every time I open the app")
		AppHost.click("Save")
		assertEquals("bio", prefs.getString("method", null))

		leaveAndReturn(controller)
		assertTrue(AppHost.texts(overlay(activity)!!).contains("Unlock to continue"))
		ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully()
		AppHost.idle()
		assertNull(overlay(activity))

		AppHost.bridge(activity).openAppLock()
		AppHost.idle()
		AppHost.click("How often to ask")
		AppHost.click("After 1 hour away")
		AppHost.click("Save")
		// "After 1 hour away" is stored as interval index 3.
		assertEquals(3, prefs.getInt("idx", -1))
	}

	@Test
	fun shortPinUnlockOffersTheUpgradeAndChangeNowReplacesOnlyThePin() {
		// A 4-digit PIN left by an earlier setup. The upgrade offer is looked for after unlocking
		// plus two idled seconds.
		storeLock("pin", "1234", 4, 0)
		val activity = AppHost.start()
		typeOnOverlay(activity, "1234")
		assertNull(overlay(activity))
		AppHost.idle(2)
		assertTrue(AppHost.dialogTexts().contains("Make your PIN stronger"))
		assertEquals(1, prefs.getInt("upgradeShown", 0))
		// upgradeAfter lies more than 259,000,000 ms ahead (three days are 259,200,000), so the
		// next offer is pushed back about three days; upgradeShown counts showings.
		assertTrue(prefs.getLong("upgradeAfter", 0L) > System.currentTimeMillis() + 259_000_000L)
		AppHost.click("Change now")
		find(dialogView(), EditText::class.java)!!.setText("654321")
		AppHost.click("Next")
		find(dialogView(), EditText::class.java)!!.setText("654321")
		AppHost.click("Next")
		// Change now asks only for the new PIN, twice, then closes. Method and interval are kept,
		// as idx still 0 shows.
		assertNull(AppHost.latestDialog())
		assertEquals("PIN updated to 6 digits", ShadowToast.getTextOfLatestToast())
		assertEquals(6, prefs.getInt("pinlen", 0))
		assertEquals(0, prefs.getInt("idx", -1))
		// checkPin compares against the new hash, so the old 4-digit PIN no longer matches.
		assertTrue(activity.lock.checkPin("654321"))
		assertFalse(activity.lock.checkPin("1234"))
	}

	@Test
	fun overlayComesBackOnlyAfterTheIntervalAndOnePassIsLetThrough() {
		// idx 1: five minutes; unlocked a minute ago, so the start passes
		storeLock("pin", "123456", 6, 1, System.currentTimeMillis() - 60_000L)
		val controller = AppHost.launch()
		val activity = controller.get()
		assertNull(overlay(activity))
		// Six minutes is past the five-minute interval of index 1.
		val sixMinutesAgo = { prefs.edit().putLong("last", System.currentTimeMillis() - 360_000L).commit() }
		leaveAndReturn(controller)
		// On this return last is still about a minute old, inside the interval, so no overlay.
		assertNull(overlay(activity))
		leaveAndReturn(controller) { sixMinutesAgo() }
		assertNotNull(overlay(activity))
		typeOnOverlay(activity, "123456")
		// a stored index past the list counts as the last one, a day
		leaveAndReturn(controller) { prefs.edit().putInt("idx", 9).putLong("last", System.currentTimeMillis() - 7_200_000L).commit() }
		// Two hours away is under a day, so no overlay.
		assertNull(overlay(activity))
		// the clock went back
		leaveAndReturn(controller) { prefs.edit().putLong("last", System.currentTimeMillis() + 7_200_000L).commit() }
		// A last stamp two hours ahead gives a negative elapsed time, which locks.
		assertNotNull(overlay(activity))
		typeOnOverlay(activity, "123456")
		val twoDaysAgo = { prefs.edit().putLong("last", System.currentTimeMillis() - 172_800_000L).commit() }
		// a system dialog's return passes once
		leaveAndReturn(controller) { activity.lock.skipNext = true; twoDaysAgo() }
		assertNull(overlay(activity))
		// skipNext is cleared once used, so only that one return passes.
		assertFalse(activity.lock.skipNext)
		// the share sheet's grace time
		leaveAndReturn(controller) { activity.lock.graceUntil = System.currentTimeMillis() + 60_000L; twoDaysAgo() }
		// graceUntil a minute ahead lets the return pass although last is two days old.
		assertNull(overlay(activity))
	}

	@Test
	fun storedHashAcceptsOnlyTheRightSecret() {
		// A pattern lock goes through checkPin too, with the dot string as the secret. A prefix,
		// an extension or an empty entry does not match.
		storeLock("pattern", "03678", null, 2, System.currentTimeMillis())
		val lock = AppHost.start().lock
		assertTrue(lock.checkPin("03678"))
		assertFalse(lock.checkPin("0367"))
		assertFalse(lock.checkPin("036780"))
		assertFalse(lock.checkPin(""))
		// clearLock turns the lock off and drops what checkPin compares with, so even the old
		// secret fails.
		lock.clearLock()
		assertFalse(lock.isEnabled())
		assertFalse(lock.checkPin("03678"))
	}

	@Test
	fun fiveWrongPinsBlockInputForOneMinuteThenThePromptIsBack() {
		storeLock("pin", "123456", 6, 0)
		val activity = AppHost.start()
		// Each complete wrong six-digit entry adds one to fails.
		repeat(4) { typeOnOverlay(activity, "000000") }
		assertTrue(AppHost.texts(overlay(activity)!!).contains("Wrong PIN, try again"))
		assertEquals(4, prefs.getInt("fails", 0))
		// The fifth wrong entry starts a one-minute block.
		typeOnOverlay(activity, "000000")
		assertTrue(AppHost.texts(overlay(activity)!!).contains("Too many tries. Wait 1 minute."))
		// While blocked, key presses are ignored and the entry stays empty.
		typeOnOverlay(activity, "123456")
		assertNotNull(overlay(activity))
		assertEquals("", activity.lock.enteredPin)
		// each key press above idled a second: 57 s of the minute are gone
		AppHost.idle(50)
		// Still blocked just before the minute ends; five more idled seconds end it.
		assertFalse(activity.lock.inputAllowed)
		AppHost.idle(5)
		assertTrue(activity.lock.inputAllowed)
		assertTrue(AppHost.texts(overlay(activity)!!).contains("Enter your PIN"))
		// Ending the block leaves fails at 3, not 0; only the correct PIN below resets it.
		assertEquals(3, prefs.getInt("fails", 0))
		typeOnOverlay(activity, "123456")
		assertNull(overlay(activity))
		assertEquals(0, prefs.getInt("fails", -1))
	}

	@Test
	fun pinLockOnAPhoneWithoutScreenLockTurnsOffFromTheMenu() {
		val app = RuntimeEnvironment.getApplication()
		// With no biometrics and a stored PIN lock, the menu offers turning the lock off. That
		// clears the on flag and the stored hash.
		Shadow.extract<ShadowBiometricManager>(app.getSystemService(BiometricManager::class.java)).setCanAuthenticate(false)
		storeLock("pin", "123456", 6, 2, System.currentTimeMillis())
		val activity = AppHost.start()
		AppHost.bridge(activity).openAppLock()
		AppHost.idle()
		AppHost.click("Turn off app lock")
		assertEquals("App lock is off", ShadowToast.getTextOfLatestToast())
		assertFalse(prefs.getBoolean("on", true))
		assertNull(prefs.getString("hash", null))
	}
}
