/*
 * Hosts the site in a full-screen WebView and connects it to Android features: runtime
 * permissions, downloads, sharing, picture-in-picture, keeping the screen on, a live media
 * service, the messaging token and an app lock screen. The companion picks the start URL from the
 * launching intent or a saved resume URL, and accepts only https on the site's host or its
 * subdomains. The page calls back through two JavaScript interfaces whose methods run off the UI
 * thread and hop onto it with runOnUiThread, so flags they write directly are volatile. onPause,
 * onStop and onStart together decide when the lock overlay is built, while skipNext and graceUntil
 * let returns from system dialogs and the share sheet pass without locking. Delayed tasks on three
 * main-thread handlers drive the network notice, load timeout, resume check and download polling,
 * and onDestroy cancels them.
 */
package com.velrorix.app

import android.app.ActivityManager
import android.app.Dialog
import android.app.DownloadManager
import android.app.PictureInPictureParams
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.net.Uri
import android.os.BatteryManager
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.os.PowerManager
import android.util.Rational
import android.view.Gravity
import android.view.HapticFeedbackConstants
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.webkit.CookieManager
import android.webkit.JavascriptInterface
import android.webkit.PermissionRequest
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.content.IntentCompat
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.biometric.BiometricManager
import androidx.credentials.CredentialManager
import androidx.credentials.GetCredentialRequest
import com.google.android.libraries.identity.googleid.GetGoogleIdOption
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.firebase.FirebaseApp
import com.google.firebase.messaging.FirebaseMessaging
import java.io.File
import java.net.URI
import java.util.Locale
import org.json.JSONObject

/**
 * State is held in plain fields on the activity and is mostly touched on the main thread; the
 * fields marked volatile are also written from bridge calls that arrive on another thread.
 */
class MainActivity: AppCompatActivity() {

	companion object {
		/**
		 * Base URL of the requests made to the site's server (reachability probe, quick reply,
		 * update check). The WebView keeps loading the site itself.
		 */
		@JvmField
		var serverBase = "https://mediahub.example"

		/**
		 * isExternalHost matches each entry exactly or as a parent domain, so "x.t.me" matches
		 * "t.me" while "at.me" does not.
		 */
		@JvmField
		val EXTERNAL_HOSTS = listOf("wa.me", "whatsapp.com", "t.me", "telegram.me", "telegram.dog", "play.google.com")

		/**
		 * Maps a page-supplied group name to a list of permission arrays; each array is requested
		 * as one system dialog, so "both" gives two dialogs and "location" one dialog for fine and
		 * coarse together. Names with no permission on the running API level, or unknown names,
		 * give an empty list.
		 */
		fun permissionsForGroup(name: String): List<Array<String>> {
			val sdk = Build.VERSION.SDK_INT
			// Matching uses the trimmed lower-case name, so " Camera " hits "camera"; the
			// pass-through branch below tests and returns the name exactly as given, untrimmed.
			return when (name.trim().lowercase(Locale.ROOT)) {
				"activity" -> if (sdk >= Build.VERSION_CODES.Q) listOf(arrayOf("android.permission.ACTIVITY_RECOGNITION")) else emptyList()
				"camera" -> listOf(arrayOf("android.permission.CAMERA"))
				"images", "photos" -> if (sdk >= Build.VERSION_CODES.TIRAMISU) listOf(arrayOf("android.permission.READ_MEDIA_IMAGES")) else listOf(arrayOf("android.permission.READ_EXTERNAL_STORAGE"))
				"videos" -> if (sdk >= Build.VERSION_CODES.TIRAMISU) listOf(arrayOf("android.permission.READ_MEDIA_VIDEO")) else listOf(arrayOf("android.permission.READ_EXTERNAL_STORAGE"))
				"contacts" -> listOf(arrayOf("android.permission.READ_CONTACTS"))
				"calendar" -> listOf(arrayOf("android.permission.READ_CALENDAR"))
				"mic", "audio", "microphone" -> listOf(arrayOf("android.permission.RECORD_AUDIO"))
				"both" -> listOf(arrayOf("android.permission.CAMERA"), arrayOf("android.permission.RECORD_AUDIO"))
				"music", "audio_files" -> if (sdk >= Build.VERSION_CODES.TIRAMISU) listOf(arrayOf("android.permission.READ_MEDIA_AUDIO")) else listOf(arrayOf("android.permission.READ_EXTERNAL_STORAGE"))
				"notifications" -> if (sdk >= Build.VERSION_CODES.TIRAMISU) listOf(arrayOf("android.permission.POST_NOTIFICATIONS")) else emptyList()
				"location" -> listOf(arrayOf("android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"))
				"bluetooth" -> if (sdk >= Build.VERSION_CODES.S) listOf(arrayOf("android.permission.BLUETOOTH_CONNECT"), arrayOf("android.permission.BLUETOOTH_SCAN")) else emptyList()
				// raw Android permission names are passed through untouched
				else -> if (name.startsWith("android.permission.")) listOf(arrayOf(name)) else emptyList()
			}
		}

		fun extractSiteUrl(text: String): String? {
			val tokens = text.split(Regex("\\s+"))
			for (token in tokens) {
				if (token.startsWith("https://")) {
					val host = Uri.parse(token).host ?: continue
					if (host == "mediahub.example" || host.endsWith(".mediahub.example")) return token
				}
			}
			return null
		}

		/**
		 * Checks three sources in order and returns the first site URL found: the intent's data
		 * URI, the first site link in shared text, then a "url" extra; anything else, including a
		 * null intent, gives the site root.
		 */
		fun resolveStartUrl(intent: Intent?): String {
			val data = intent?.data
			if (data != null && data.scheme == "https") {
				val host = data.host
				if (host != null && (host == "mediahub.example" || host.endsWith(".mediahub.example"))) return data.toString()
			}
			// The inner return exits resolveStartUrl itself, so a site link found in shared text
			// wins over the "url" extra.
			if (intent?.action == Intent.ACTION_SEND) intent.getStringExtra(Intent.EXTRA_TEXT)?.let { text -> extractSiteUrl(text)?.let { return it } }
			// Like the data URI, the extra must be an https link on the site or a subdomain.
			val extra = intent?.getStringExtra("url")
			if (extra != null) {
				val parsed = Uri.parse(extra)
				val host = parsed.host
				if (host != null && parsed.scheme == "https" && (host == "mediahub.example" || host.endsWith(".mediahub.example"))) return extra
			}
			return "https://mediahub.example"
		}

		/**
		 * Chooses by the default locale's language code only, so any language other than French,
		 * Spanish or Italian gets the English text.
		 */
		@JvmStatic
		fun localize(english: String, french: String, spanish: String, italian: String): String = when (Locale.getDefault().language) {
			"fr" -> french
			"es" -> spanish
			"it" -> italian
			else -> english
		}

		@JvmStatic
		fun isExternalHost(host: String): Boolean {
			return EXTERNAL_HOSTS.any { host == it || host.endsWith(".$it") }
		}
	}

	/**
	 * Set before a BackgroundTask thread starts so repeated retry calls from the page start at most one
	 * thread while it stays true.
	 */
	@JvmField var retryRunning = false
	lateinit var web: WebView
	@JvmField var bannerText: TextView? = null
	lateinit var swipe: SwipeRefreshLayout
	@JvmField var bannerShown = false
	lateinit var rootFrame: FrameLayout
	@JvmField var noInternetBannerShown = false
	lateinit var lock: AppLockManager
	@JvmField var splashView: SplashView? = null
	/**
	 * Written by checkWeakSignal and read through needsNotice; one of three flags that can bring
	 * up the network notice.
	 */
	@JvmField @Volatile var weakSignal = false
	lateinit var imageSaver: ImageSaver
	@JvmField @Volatile var slowConnection = false
	@JvmField var touchX = 0f
	/**
	 * Cleared by setLoadTimeout when the timer is stopped, and reset by showOfflinePage.
	 */
	@JvmField @Volatile var pendingRecheck = false
	@JvmField var touchY = 0f
	@JvmField var networkNoticeShown = false
	lateinit var chromeClient: MainChromeClient
	@JvmField var weakSignalQueued = false
	@JvmField var customView: View? = null
	/**
	 * Compared with the current time in updateLoadingIndicator to decide how long the notice must
	 * stay up.
	 */
	@JvmField var noticeShownAt = 0L
	@JvmField var customViewCallback: WebChromeClient.CustomViewCallback? = null
	@JvmField var lastTapTime = 0L
	@JvmField var savedScrollY = 0
	lateinit var bar: ProgressBar
	@JvmField @Volatile var pageLoaded = false
	@JvmField var offlineShown = false
	@JvmField var lastEventTime = 0L
	@JvmField var zoomedView: View? = null
	@JvmField @Volatile var innerScrolled = false
	/**
	 * When true, onSaveInstanceState stores no WebView state, so a recreated activity falls
	 * through to loading a start URL.
	 */
	@JvmField var skipStateSave = false
	@JvmField var networkCallback: NetworkChangeCallback? = null
	@JvmField var downloadTracking = false
	@JvmField var pendingPermissionRequest: PermissionRequest? = null
	/**
	 * Together with pendingDownloadName, keeps the download arguments while the storage permission
	 * dialog is open so the download can be started again afterwards.
	 */
	@JvmField var pendingDownloadUrl: String? = null
	@JvmField var lastDownloadTime = 0L
	@JvmField var pendingDownloadName: String? = null
	/**
	 * Set just before asking for picture-in-picture; while it is true onPause leaves the WebView
	 * running, and onResume or onStop clears it.
	 */
	@JvmField var inPipTransition = false
	/**
	 * Written from the bridge thread in videoState and read on the main thread by
	 * updateKeepScreenOn and onPause.
	 */
	@JvmField @Volatile var videoPlaying = false
	@JvmField @Volatile var videoWidth = 0
	@JvmField @Volatile var videoHeight = 0
	@JvmField var allowGithub = false
	/**
	 * Records the page's own setSecure request so onResume does not clear the flag that the lock
	 * added in onPause while the page still wants it.
	 */
	@JvmField @Volatile var secureWindow = false
	/**
	 * True while the page reports camera or microphone use; onPause then keeps the WebView
	 * running.
	 */
	@JvmField @Volatile var mediaActive = false
	lateinit var extPanel: View
	lateinit var extWeb: WebView
	lateinit var extTitle: TextView
	lateinit var extBar: ProgressBar
	@JvmField var extOpen = false
	@JvmField var fileCallback: ValueCallback<Array<Uri>>? = null
	@JvmField var currentPermissions: Array<String>? = null
	@JvmField var showRationale = false
	/**
	 * At most one callback is pending; starting a new request first completes the old one with
	 * false.
	 */
	@JvmField var permissionCallback: ((Boolean) -> Unit)? = null
	/**
	 * Stays true from the first dequeued name until processNextPermissionRequest finds the queue
	 * empty, so new names are only appended meanwhile.
	 */
	@JvmField var requestInFlight = false
	@JvmField var pendingShareTime = 0L
	@JvmField var lastVisitedUrl: String? = null
	/**
	 * When true, WebLongClickListener shows no image menu for a long press; nothing sets it yet.
	 */
	@JvmField var menuSuppressed = false
	/**
	 * The dialog the activity is showing, or null; the update prompt waits while it is set.
	 * PromptBuilder.show sets it and clears it when the dialog is dismissed.
	 */
	@JvmField var currentDialog: Dialog? = null
	/**
	 * True while a queued permission request runs; the update prompt waits while it is set.
	 */
	@JvmField var busy = false
	/**
	 * PollingTask skips the live tick while it is set; nothing sets it yet.
	 */
	@JvmField var splashHiding = false

	// hit test run at the touch point; __X__ and __Y__ are replaced with screen pixels
	@JvmField val pipCheckScript = "(function(x,y){var r=window.devicePixelRatio||1;\nvar e=document.elementFromPoint(x/r,y/r);\nreturn !!(e&&e.closest&&e.closest('[class*=\"bgm-\"],#notifList,#accountAvatar'))})(__X__,__Y__)"
	/**
	 * Only rememberUrl changes it, and only to https URLs on the site.
	 */
	@JvmField var currentUrl = "https://mediahub.example"
	@JvmField var extUrl = ""

	/**
	 * Every launcher is registered in a field initializer, so registration happens before
	 * onCreate, as the Activity Result API requires.
	 */
	@JvmField val galleryLauncher = registerForActivityResult(ActivityResultContracts.PickMultipleVisualMedia(), MainActivityResultCallback(this, 0))
	@JvmField val fileChooserLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult(), MainActivityResultCallback(this, 1))
	@JvmField val notificationLauncher = registerForActivityResult(ActivityResultContracts.RequestPermission()) { }
	@JvmField val mediaLauncher = registerForActivityResult(ActivityResultContracts.RequestPermission(), MainActivityResultCallback(this, 2))
	/**
	 * Permission arrays still to request for the current name; launchNextPermissionGroup takes
	 * them from the front one at a time.
	 */
	@JvmField val pendingPermissionGroups = ArrayList<Array<String>>()
	/**
	 * Reset to true for each request and handed to the callback once every group has been asked.
	 */
	@JvmField var permissionResult: Boolean = true
	@JvmField val permissionLauncher = registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions(), MainActivityResultCallback(this, 3))
	// queued permission groups by name, asked one name at a time
	@JvmField val pendingRequests = ArrayList<Pair<String, List<Array<String>>>>()
	@JvmField var pendingShareItems: List<Uri> = emptyList()

	/**
	 * Carries the banner and network notice tasks and the load timeout; each post is preceded by
	 * removeCallbacks so at most one copy of a task waits.
	 */
	@JvmField val mainHandler = Handler(Looper.getMainLooper())
	@JvmField val bannerHideTask = MainActivityRunnable(this, 2)
	@JvmField val showNetworkNoticeTask = MainActivityRunnable(this, 3)
	@JvmField val hideNetworkNoticeTask = MainActivityRunnable(this, 4)
	@JvmField val loadTimeoutTask = MainActivityRunnable(this, 5)
	/**
	 * Separate handler so onPause and onResume can cancel the resume check without touching other
	 * tasks.
	 */
	@JvmField val resumeHandler = Handler(Looper.getMainLooper())
	@JvmField val resumeCheckTask = PollingTask(this, 1)
	/**
	 * Hosts from which startDownload accepts files; a subdomain of an entry also passes.
	 */
	@JvmField val trustedHosts = listOf("mediahub.example")
	/**
	 * -1 means no tracked download; DownloadBridge.cancel removes from the download manager only
	 * when the id is zero or more.
	 */
	@JvmField var downloadId = -1L
	@JvmField val downloadHandler = Handler(Looper.getMainLooper())
	@JvmField val downloadPollTask = PollingTask(this, 0)
	@JvmField val storageLauncher = registerForActivityResult(ActivityResultContracts.RequestPermission(), MainActivityResultCallback(this, 4))

	/**
	 * Shows the side panel and loads the URL in the second WebView; the panel title falls back to
	 * an empty string when the URL has no host.
	 */
	fun openExtensionPanel(url: String) {
		extUrl = url
		extTitle.text = Uri.parse(url).host ?: ""
		extOpen = true
		extPanel.visibility = View.VISIBLE
		extWeb.loadUrl(url)
	}

	/**
	 * Every branch except the intent branch for the listed messaging packages returns true; that
	 * branch returns whatever openExternal reports. Requests without a user gesture are stopped
	 * before any scheme is examined.
	 */
	fun handleUrlOverride(request: WebResourceRequest, view: WebView): Boolean {
		if (!request.hasGesture()) return true
		val uri = request.url
		return when (uri.scheme?.lowercase() ?: "") {
			"intent" -> {
				try {
					// A malformed intent URI throws here and is absorbed by the catch, which still
					// returns true.
					val intent = Intent.parseUri(uri.toString(), Intent.URI_INTENT_SCHEME)
					when (intent.`package` ?: "") {
						"com.whatsapp", "com.whatsapp.w4b", "org.telegram.messenger" -> openExternal(uri)
						else -> {
							// For other packages only an https fallback URL is loaded, and it is
							// not handed to another app: a site page loads in the WebView that made
							// the request, and from the main page any other host opens in the
							// side panel.
							val fallbackUrl = intent.getStringExtra("browser_fallback_url")
							if (fallbackUrl?.startsWith("https://") == true) {
								if (view === web && !isTrustedHost(Uri.parse(fallbackUrl).host ?: "")) openExtensionPanel(fallbackUrl) else view.loadUrl(fallbackUrl)
							}
							true
						}
					}
				} catch (_: Exception) {
					true
				}
			}
			"whatsapp", "tg" -> {
				openExternal(uri)
				true
			}
			"tel", "mailto", "sms", "smsto" -> {
				openExternal(uri)
				true
			}
			"http" -> {
				openExternal(uri)
				true
			}
			"https" -> {
				openExternal(uri)
				true
			}
			else -> true
		}
	}

	/**
	 * Marks the signal as weak when the reported downstream bandwidth is between 1 and 600 kbps,
	 * or on API 29 and later when Wi-Fi strength is known and below -80 dBm. For example, 500 kbps
	 * is weak; 0 kbps is treated as unknown and falls through to the Wi-Fi test; Wi-Fi at -85 dBm
	 * is weak. Any exception, or no active network, counts as not weak. The indicator is refreshed
	 * in every case.
	 */
	fun checkWeakSignal() {
		weakSignal = try {
			val cm = getSystemService(CONNECTIVITY_SERVICE) as ConnectivityManager
			val caps = cm.getNetworkCapabilities(cm.activeNetwork)
			if (caps == null) {
				false
			} else {
				val kbps = caps.linkDownstreamBandwidthKbps
				if (kbps in 1..600) {
					true
				} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
					val strength = caps.signalStrength
					// Int.MIN_VALUE is what NetworkCapabilities reports when strength is not
					// available, so that value is excluded.
					strength != Int.MIN_VALUE && strength < -80
				} else {
					false
				}
			}
		} catch (_: Exception) {
			false
		}
		updateLoadingIndicator()
	}

	/**
	 * Records only https URLs on the site or its subdomains; other URLs leave currentUrl
	 * unchanged.
	 */
	fun rememberUrl(uri: Uri) {
		val host = uri.host
		if (host != null && uri.scheme == "https" && (host == "mediahub.example" || host.endsWith(".mediahub.example"))) {
			currentUrl = uri.toString()
		}
	}

	/**
	 * Each name is stored with its permission arrays resolved now; processing starts only when no
	 * request is already running.
	 */
	fun queuePermissionRequests(groups: List<String>) {
		groups.forEach { name -> pendingRequests += name to permissionsForGroup(name) }
		if (!requestInFlight) processNextPermissionRequest()
	}

	/**
	 * Clears the field before animating so a second call returns at once; the animated path takes
	 * 140 ms to return to scale 1 and no horizontal offset.
	 */
	fun resetZoomedView(animate: Boolean) {
		val view = zoomedView ?: return
		zoomedView = null
		if (animate) view.animate().scaleX(1f).scaleY(1f).translationX(0f).setDuration(140).start()
		else view.apply {
			// Any running animation is cancelled first so it cannot overwrite the reset values
			// after they are set.
			animate().cancel()
			scaleX = 1f
			scaleY = 1f
			translationX = 0f
		}
	}

	/**
	 * Changes the cutout mode on API 28 and later, then, through the window insets controller, hides
	 * the system bars (a swipe shows them for a moment) for true and shows them again for false.
	 */
	fun setFullscreenSystemBars(fullscreen: Boolean) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
			// The attributes are copied, changed and assigned back because a window applies
			// attribute changes only on assignment.
			val lp = window.attributes
			lp.layoutInDisplayCutoutMode = if (fullscreen) WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES else WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_DEFAULT
			window.attributes = lp
		}
		// WindowInsetsControllerCompat picks its implementation for the API level itself.
		val controller = WindowInsetsControllerCompat(window, window.decorView)
		if (fullscreen) {
			controller.hide(WindowInsetsCompat.Type.systemBars())
			controller.systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
		} else {
			controller.show(WindowInsetsCompat.Type.systemBars())
		}
	}

	/**
	 * With neither camera nor microphone active the service is stopped; otherwise it is started
	 * with both flags as extras. mediaActive is set before the call, so it follows the page's
	 * report even when starting or stopping throws and the exception is swallowed.
	 */
	fun updateLiveService(cam: Boolean, mic: Boolean) {
		if (!cam && !mic) {
			mediaActive = false
			try {
				stopService(Intent(this, LiveService::class.java))
			} catch (_: Exception) {
			}
			return
		}
		mediaActive = true
		try {
			startService(Intent(this, LiveService::class.java).putExtra("cam", cam).putExtra("mic", mic))
		} catch (_: Exception) {
		}
	}

	/**
	 * Ends every loading and notice state before showing the bundled offline page: refresh
	 * spinner, progress bar, splash, the banner and all three notice tasks.
	 */
	fun showOfflinePage(view: WebView, serverError: Boolean) {
		swipe.isRefreshing = false
		bar.visibility = View.GONE
		pageLoaded = true
		splashView?.startAnimation()
		offlineShown = true
		mainHandler.removeCallbacks(bannerHideTask)
		mainHandler.removeCallbacks(showNetworkNoticeTask)
		mainHandler.removeCallbacks(hideNetworkNoticeTask)
		// Clearing these flags means the next updateLoadingIndicator starts again from nothing
		// shown and nothing queued.
		weakSignalQueued = false
		networkNoticeShown = false
		pendingRecheck = false
		bannerShown = false
		noInternetBannerShown = false
		bannerText?.run { animate().cancel(); visibility = View.GONE }

		val assetUrl = "file:///android_asset/offline.html" + if (serverError) "?e=server" else ""
		// Posted to the view rather than run now, so the asset loads after the current callback
		// has returned.
		view.post { view.loadUrl(assetUrl) }
	}

	/**
	 * Always cancels the pending timeout first; true starts a new 8-second timer, while false with
	 * a pending recheck clears it and refreshes the notice state.
	 */
	fun setLoadTimeout(start: Boolean) {
		mainHandler.removeCallbacks(loadTimeoutTask)
		when {
			start -> mainHandler.postDelayed(loadTimeoutTask, 8000)
			pendingRecheck -> {
				pendingRecheck = false
				updateLoadingIndicator()
			}
		}
	}

	/**
	 * Turns on offscreen pre-rastering only when power saving is off, the device is not low-RAM,
	 * the per-app memory class is at least 192 MB, and the battery is charging or above 25%. For
	 * example, 20% and unplugged turns it off. onPause always turns it off and onResume tests
	 * again.
	 */
	fun tunePreRaster() {
		try {
			val battery = getSystemService(BATTERY_SERVICE) as BatteryManager
			val power = getSystemService(POWER_SERVICE) as PowerManager
			val activityManager = getSystemService(ACTIVITY_SERVICE) as ActivityManager
			val level = battery.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY)
			// memoryClass is in megabytes, so 192 means a heap limit of 192 MB or more.
			val roomy = !activityManager.isLowRamDevice && activityManager.memoryClass >= 192
			val charged = battery.isCharging || level > 25
			setPreRaster(!power.isPowerSaveMode && roomy && charged)
		} catch (_: Exception) {
			setPreRaster(false)
		}
	}

	/**
	 * Launches one permission array per call; when none are left it clears currentPermissions,
	 * shows the explanation dialog if showRationale was set, and then hands permissionResult to
	 * the callback.
	 */
	fun launchNextPermissionGroup() {
		if (pendingPermissionGroups.isEmpty()) {
			currentPermissions = null
			// The callback is taken and cleared before it runs, so a callback that starts another
			// request is not completed a second time.
			val callback = permissionCallback
			permissionCallback = null
			if (showRationale) {
				showRationale = false
				val dialog = PromptBuilder(this)
				dialog.headerIcon = SecurityOption.INFO
				dialog.title = "MEDIAHUB"
				dialog.message = getString(R.string.permission_rationale)
				dialog.setPrimaryAction(getString(R.string.open_settings), false, ActionHandler(this, 2))
				dialog.secondaryLabel = getString(android.R.string.cancel)
				dialog.secondaryCallback = NoOpAction.NO_OP
				dialog.show()
			}
			callback?.invoke(permissionResult)
			return
		}
		// Removing from the front keeps the order in which permissionsForGroup listed the groups.
		val perms = pendingPermissionGroups.removeAt(0)
		currentPermissions = perms
		// Marks the coming stop and start caused by the system dialog, so onStart does not show
		// the lock when the dialog closes.
		lock.skipNext = true
		permissionLauncher.launch(perms)
	}

	/**
	 * Only arrays that are non-empty and not yet granted are queued; if all are granted,
	 * launchNextPermissionGroup completes the callback at once with true.
	 */
	fun requestPermissionGroups(groups: List<Array<String>>, callback: (Boolean) -> Unit) {
		// A request still waiting is completed with false before it is replaced.
		permissionCallback?.invoke(false)
		permissionCallback = callback
		pendingPermissionGroups.clear()
		for (group in groups) {
			if (group.isNotEmpty() && !isGroupGranted(group)) pendingPermissionGroups.add(group)
		}
		permissionResult = true
		showRationale = false
		launchNextPermissionGroup()
	}

	/**
	 * Does nothing when the panel is already closed; otherwise it hides the panel and its progress
	 * bar and loads about:blank before clearing history.
	 */
	fun closeExtensionPanel() {
		if (!extOpen) return
		extOpen = false
		extPanel.visibility = View.GONE
		extBar.visibility = View.INVISIBLE
		extWeb.loadUrl("about:blank")
		extWeb.clearHistory()
	}

	/**
	 * Rounds toward zero; at density 2.75, dp(12) gives 33 pixels.
	 */
	fun dp(value: Int): Int = (value * resources.displayMetrics.density).toInt()

	/**
	 * While any notice flag is set, it cancels a pending hide and, if the notice is neither shown
	 * nor queued, queues it to appear after 2.5 s. When all flags are clear, it cancels a queued
	 * show and, if the notice is up, schedules the hide.
	 */
	fun updateLoadingIndicator() {
		if (needsNotice()) {
			mainHandler.removeCallbacks(hideNetworkNoticeTask)
			if (!networkNoticeShown && !weakSignalQueued) {
				weakSignalQueued = true
				mainHandler.postDelayed(showNetworkNoticeTask, 2500L)
			}
		} else {
			mainHandler.removeCallbacks(showNetworkNoticeTask)
			weakSignalQueued = false
			if (networkNoticeShown) {
				// keep the notice up for at least 3.5 s after it appeared
				val delay = Math.max(0L, 3500L - (System.currentTimeMillis() - noticeShownAt)) + 600L
				mainHandler.removeCallbacks(hideNetworkNoticeTask)
				mainHandler.postDelayed(hideNetworkNoticeTask, delay)
			}
		}
	}

	/**
	 * Returns true when every permission is granted, except for arrays containing fine location,
	 * where any one is enough; an empty array counts as granted.
	 */
	fun isGroupGranted(perms: Array<String>): Boolean {
		// for location either fine or coarse is enough
		if (perms.contains("android.permission.ACCESS_FINE_LOCATION")) {
			return perms.any { ContextCompat.checkSelfPermission(this, it) == PackageManager.PERMISSION_GRANTED }
		}
		return perms.all { ContextCompat.checkSelfPermission(this, it) == PackageManager.PERMISSION_GRANTED }
	}

	/**
	 * Returns true when it handled a share: attached streams are stored with a time and a toast,
	 * and any non-blank text counts as handled. Text without a site link is copied to the
	 * clipboard; text with one is left for resolveStartUrl to open.
	 */
	fun handleShareIntent(intent: Intent?): Boolean {
		if (intent == null) return false
		val action = intent.action
		if (action != Intent.ACTION_SEND && action != Intent.ACTION_SEND_MULTIPLE) return false
		val items = ArrayList<Uri>()
		if (action == Intent.ACTION_SEND) {
			val uri = IntentCompat.getParcelableExtra(intent, Intent.EXTRA_STREAM, Uri::class.java)
			if (uri != null) items.add(uri)
		} else {
			val uris = IntentCompat.getParcelableArrayListExtra(intent, Intent.EXTRA_STREAM, Uri::class.java)
			if (uris != null) items.addAll(uris)
		}
		if (items.isNotEmpty()) {
			pendingShareItems = items
			pendingShareTime = System.currentTimeMillis()
			Toast.makeText(this, R.string.shared_files_ready, Toast.LENGTH_LONG).show()
			return true
		}
		val text = intent.getStringExtra(Intent.EXTRA_TEXT)
		// Streams take priority, so text sent together with a file is not examined.
		if (text != null && !text.isBlank()) {
			if (extractSiteUrl(text) == null) {
				(getSystemService(CLIPBOARD_SERVICE) as ClipboardManager).setPrimaryClip(ClipData.newPlainText("MEDIAHUB", text))
				Toast.makeText(this, R.string.shared_text_copied, Toast.LENGTH_LONG).show()
			}
			return true
		}
		return false
	}

	/**
	 * Example: "cdn.mediahub.example" passes; "mediahub.example.net" fails, as it neither equals
	 * the entry nor ends with "." plus it.
	 */
	fun isTrustedHost(host: String): Boolean {
		return trustedHosts.any { host == it || host.endsWith(".$it") }
	}

	/**
	 * Checks only that the active network claims internet capability; with no active network it
	 * returns false.
	 */
	fun isNetworkAvailable(): Boolean {
		val cm = getSystemService(CONNECTIVITY_SERVICE) as ConnectivityManager
		val caps = cm.getNetworkCapabilities(cm.activeNetwork) ?: return false
		return caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
	}

	/**
	 * True when any of weak signal, slow connection or pending recheck is set;
	 * updateLoadingIndicator uses it to show or hide the notice.
	 */
	fun needsNotice(): Boolean = weakSignal || slowConnection || pendingRecheck

	/**
	 * Installs the insets listener and asks for insets at once, so the padding is applied without
	 * waiting for the next layout pass.
	 */
	fun applyInsets(view: View, top: Boolean) {
		ViewCompat.setOnApplyWindowInsetsListener(view, ProxyInsetsListener(this, top))
		ViewCompat.requestApplyInsets(view)
	}

	/**
	 * Takes the oldest queued name and requests its groups; the result object receives that name.
	 */
	fun processNextPermissionRequest() {
		if (pendingRequests.isEmpty()) {
			requestInFlight = false
			busy = false
			return
		}
		requestInFlight = true
		busy = true
		val (name, groups) = pendingRequests.removeAt(0)
		requestPermissionGroups(groups, ValueListener(this, 2, name))
	}

	/**
	 * Returns false when the URI cannot be parsed or no app accepts it, because both throw and the
	 * catch returns false.
	 */
	fun openExternal(uri: Uri): Boolean {
		return try {
			if (uri.scheme == "intent") {
				val intent = Intent.parseUri(uri.toString(), Intent.URI_INTENT_SCHEME)
				intent.addCategory(Intent.CATEGORY_BROWSABLE)
				// Clearing component and selector means the target comes from normal intent
				// matching rather than from a component named inside the URI.
				intent.component = null
				intent.selector = null
				startActivity(intent)
			} else {
				startActivity(Intent(Intent.ACTION_VIEW, uri))
			}
			true
		} catch (_: Exception) {
			false
		}
	}

	/**
	 * The JavaScript runs only if the page defines bangDlProgress; callers in this file pass the
	 * fixed states "run" and "fail" with a whole-number percentage.
	 */
	fun notifyDownloadProgress(state: String, percent: Int) {
		web.evaluateJavascript("window.bangDlProgress && window.bangDlProgress($percent, '$state')", null)
	}

	/**
	 * Tells the page that picture-in-picture ended, then posts two follow-up tasks to the WebView
	 * at 350 ms and 1200 ms.
	 */
	fun afterPipExit() {
		web.evaluateJavascript("window.bangPip&&bangPip(false)", null)
		web.postDelayed(MainActivityRunnable(this, 0), 350L)
		web.postDelayed(MainActivityRunnable(this, 1), 1200L)
	}

	/**
	 * JSONObject.quote wraps and escapes each value, so the token and status each arrive as one
	 * JavaScript string argument.
	 */
	fun sendGoogleResult(token: String, status: String) {
		web.evaluateJavascript("window.bangGoogleResult && window.bangGoogleResult(" + JSONObject.quote(token) + "," + JSONObject.quote(status) + ")", null)
	}

	fun setPreRaster(enabled: Boolean) {
		try {
			web.settings.offscreenPreRaster = enabled
		} catch (_: Exception) {
		}
	}

	/**
	 * Does nothing before the banner exists; a highlight banner gets a left-to-right gradient, any
	 * other a solid fill, and any pending auto-hide is cancelled.
	 */
	fun showBanner(text: String, highlight: Boolean) {
		val view = bannerText ?: return
		mainHandler.removeCallbacks(bannerHideTask)
		val drawable = GradientDrawable()
		if (highlight) {
			drawable.orientation = GradientDrawable.Orientation.LEFT_RIGHT
			drawable.colors = intArrayOf(Palette.ACCENT_LIGHT, Palette.ACCENT_DARK)
			view.setTextColor(Palette.BACKGROUND_DEEP)
		} else {
			drawable.setColor(Color.parseColor("#2B2317"))
			view.setTextColor(Palette.ACCENT)
		}
		view.background = drawable
		view.text = text
		bannerShown = true
		// Only a banner that was hidden starts 36 dp above its place; one already visible animates
		// from its current offset, so a second message does not jump.
		if (view.visibility != View.VISIBLE) {
			view.visibility = View.VISIBLE
			view.translationY = -dp(36).toFloat()
		}
		view.animate().translationY(0f).setDuration(200L).start()
	}

	/**
	 * Slides the banner 48 dp up over 220 ms; bannerShown turns false at once, before the
	 * animation ends.
	 */
	fun hideBanner() {
		val view = bannerText ?: return
		bannerShown = false
		view.animate().translationY(-dp(48).toFloat()).setDuration(220L).withEndAction(playservices.TaskRunnable(this, 13, view)).start()
	}

	/**
	 * Accepts only https downloads from trusted hosts, or from github.com when allowGithub is set;
	 * anything else gets a refusal toast and, when notify is on, a "fail" report to the page.
	 * notify selects between tracking with progress reports to the page and a simple toast.
	 */
	fun startDownload(url: String, filename: String, notify: Boolean, allowGithub: Boolean) {
		val resolved = try {
			val base = web.url ?: "https://mediahub.example"
			URI(base).resolve(url.trim()).toString()
		} catch (_: Exception) {
			url.trim()
		}
		val uri = Uri.parse(resolved)
		val host = uri.host ?: ""
		if (uri.scheme == "https" && (isTrustedHost(host) || allowGithub && host == "github.com")) {
			// On API 28 and lower, writing to public Downloads needs the storage permission; the
			// arguments are kept and the dialog is launched, and this call returns without
			// downloading.
			if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P && ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
				pendingDownloadUrl = resolved
				pendingDownloadName = filename
				this.allowGithub = allowGithub
				downloadTracking = notify
				lock.skipNext = true
				storageLauncher.launch("android.permission.WRITE_EXTERNAL_STORAGE")
				return
			}
			try {
				// Every character outside letters, digits, dot, underscore and hyphen becomes an
				// underscore, so "my clip (1).mp4" becomes "my_clip__1_.mp4"; an empty name or a
				// lone "_" falls back to a default name.
				var name = Regex("[^A-Za-z0-9._-]").replace(filename, "_")
				if (name.isEmpty() || name == "_") name = "mediahub_video.mp4"
				val dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
				// A name that already exists gets the current time modulo 100000 added before the
				// extension, so "clip.mp4" becomes something like "clip_48213.mp4". A leading dot
				// is not treated as an extension: ".cache" becomes ".cache_48213".
				if (File(dir, name).exists()) {
					val dot = name.lastIndexOf('.')
					val stem = if (dot > 0) name.substring(0, dot) else name
					val ext = if (dot > 0) name.substring(dot) else ""
					name = "${stem}_${System.currentTimeMillis() % 100000}$ext"
				}
				val request = DownloadManager.Request(uri).setTitle(name)
					.setDescription("MEDIAHUB").setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
					.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, name)
				// Sends the WebView's cookies, user agent and site referer so the download manager
				// makes the request as the logged-in page would.
				val cookie = CookieManager.getInstance().getCookie(resolved)
				if (cookie != null && cookie.isNotEmpty()) {
					request.addRequestHeader("Cookie", cookie)
				}
				request.addRequestHeader("User-Agent", web.settings.userAgentString)
				request.addRequestHeader("Referer", "https://mediahub.example/")
				if (name.endsWith(".mp4", true)) request.setMimeType("video/mp4")
				if (name.endsWith(".apk", true)) request.setMimeType("application/vnd.android.package-archive")
				val manager = getSystemService(DOWNLOAD_SERVICE) as DownloadManager
				// Polling is cancelled before the new id is stored, so only one download is
				// tracked; the first poll runs after 500 ms.
				if (notify) {
					downloadHandler.removeCallbacks(downloadPollTask)
					downloadId = manager.enqueue(request)
					downloadTracking = true
					notifyDownloadProgress("run", 0)
					downloadHandler.postDelayed(downloadPollTask, 500L)
				} else {
					manager.enqueue(request)
					Toast.makeText(this, localize("Downloading... open the file when it finishes",
						"Telechargement en cours... ouvrez le fichier quand il est termine",
						"Descargando... abre el archivo cuando termine",
						"Download in corso... apri il file quando e finito"), Toast.LENGTH_LONG).show()
				}
			} catch (e: Exception) {
				Toast.makeText(this, "Telechargement impossible: " + (e.message ?: "erreur"), Toast.LENGTH_LONG).show()
				if (notify) notifyDownloadProgress("fail", 0)
			}
			return
		}
		// Shows the host, or the whole resolved link when it has no host.
		Toast.makeText(this, "Telechargement refuse: adresse " + (if (host.isNotEmpty()) host else resolved), Toast.LENGTH_LONG).show()
		if (notify) notifyDownloadProgress("fail", 0)
	}

	/**
	 * The flag is set only while a custom view is shown or a video plays, and only when the lock
	 * screen is not up; otherwise it is cleared.
	 */
	fun updateKeepScreenOn() {
		if (customView == null && !videoPlaying || lock.dialogShowing) {
			window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
		} else {
			window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
		}
	}

	/**
	 * Builds the whole screen: window setup, views and insets, banner and splash, both WebViews
	 * with their clients and bridges, notification permission, messaging token and network
	 * watcher, and finally the first page unless saved state restores one.
	 */
	override fun onCreate(savedInstanceState: Bundle?) {
		// The splash screen is installed before super.onCreate, as the splash screen library
		// requires.
		installSplashScreen()
		super.onCreate(savedInstanceState)
		WindowCompat.setDecorFitsSystemWindows(window, false)
		window.statusBarColor = Color.TRANSPARENT
		window.navigationBarColor = Color.TRANSPARENT
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
			window.isNavigationBarContrastEnforced = false
		}
		setContentView(R.layout.activity_main)
		// One of three delayed tasks posted at start, at 4 s, 3.5 s and 8 s; these use their own
		// handlers, so onDestroy's cleanup of mainHandler does not cancel them.
		Handler(Looper.getMainLooper()).postDelayed(MainActivityRunnable(this, 6), 4000L)
		bar = findViewById<ProgressBar>(R.id.bar)!!
		extPanel = findViewById<View>(R.id.extPanel)!!
		extWeb = findViewById<WebView>(R.id.extWeb)!!
		extTitle = findViewById<TextView>(R.id.extTitle)!!
		extBar = findViewById<ProgressBar>(R.id.extBar)!!
		web = findViewById<WebView>(R.id.web)!!
		swipe = findViewById<SwipeRefreshLayout>(R.id.swipe)!!
		rootFrame = findViewById<FrameLayout>(R.id.fullscreen)!!
		lock = AppLockManager(this)
		val saver = ImageSaver()
		saver.activity = this
		saver.pageUrl = ""
		saver.userAgent = ""
		imageSaver = saver
		applyInsets(swipe, false)
		applyInsets(extPanel, false)
		applyInsets(bar, true)
		val banner = TextView(this)
		banner.gravity = Gravity.CENTER
		banner.textSize = 13f
		banner.typeface = Typeface.create("sans-serif-medium", Typeface.BOLD)
		banner.setPadding(dp(12), dp(7), dp(12), dp(7))
		banner.visibility = View.GONE
		banner.isClickable = false
		// Added over the layout with top gravity, full width and wrapped height; insets then push
		// it below the status bar.
		addContentView(banner, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP))
		applyInsets(banner, true)
		bannerText = banner
		NotificationHelper.ensureChannels(this)
		// The splash view is only created on a fresh start, not when the activity is recreated
		// with saved state.
		if (savedInstanceState == null) {
			val versionName = try {
				packageManager.getPackageInfo(packageName, 0).versionName ?: ""
			} catch (_: Exception) {
				""
			}
			val splash = SplashView(this, versionName)
			splashView = splash
			addContentView(splash, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
		}
		val settings = web.settings
		settings.javaScriptEnabled = true
		settings.domStorageEnabled = true
		settings.databaseEnabled = true
		settings.mediaPlaybackRequiresUserGesture = false
		settings.cacheMode = WebSettings.LOAD_DEFAULT
		settings.loadWithOverviewMode = true
		settings.useWideViewPort = true
		settings.allowFileAccess = false
		settings.allowContentAccess = true
		settings.setSupportMultipleWindows(false)
		settings.textZoom = 100
		settings.setSupportZoom(false)
		settings.builtInZoomControls = false
		settings.displayZoomControls = false
		// The user agent gains the app tag and build number, for example "... MediaHubApp/2.0
		// MediaHubBuild/57"; if package info cannot be read the build stays "0".
		val userAgent = settings.userAgentString
		var build = "0"
		try {
			val packageInfo = packageManager.getPackageInfo(packageName, 0)
			build = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) packageInfo.longVersionCode.toString() else packageInfo.versionCode.toString()
		} catch (_: Exception) {
		}
		settings.userAgentString = "$userAgent MediaHubApp/2.0 MediaHubBuild/$build"
		val cookies = CookieManager.getInstance()
		cookies.setAcceptCookie(true)
		cookies.setAcceptThirdPartyCookies(web, true)
		web.overScrollMode = View.OVER_SCROLL_NEVER
		web.setOnTouchListener(MainActivityTouchListener(this))
		web.setOnLongClickListener(WebLongClickListener(this))
		web.isVerticalScrollBarEnabled = false
		web.isHorizontalScrollBarEnabled = false
		tunePreRaster()
		web.setBackgroundColor(-15658735)
		// The page reaches the two bridges as window.BangApp and window.BangDL.
		web.addJavascriptInterface(Bridge(), "BangApp")
		web.addJavascriptInterface(DownloadBridge(), "BangDL")
		swipe.setColorSchemeColors(Palette.ACCENT)
		swipe.setProgressBackgroundColorSchemeColor(-14540254)
		swipe.setOnRefreshListener(MainActivityResultCallback<Any>(this, 5))
		swipe.setOnChildScrollUpCallback(MainActivityResultCallback<Any>(this, 6))
		web.webViewClient = MainWebClient(this, 1)
		web.setDownloadListener(MainActivityDownloadListener(this, 1))
		chromeClient = MainChromeClient(this, 1)
		web.webChromeClient = chromeClient
		val extSettings = extWeb.settings
		extSettings.javaScriptEnabled = true
		extSettings.domStorageEnabled = true
		extSettings.mediaPlaybackRequiresUserGesture = true
		extSettings.allowFileAccess = false
		extSettings.allowContentAccess = false
		extSettings.setSupportMultipleWindows(false)
		extSettings.setSupportZoom(true)
		extSettings.builtInZoomControls = true
		extSettings.displayZoomControls = false
		extSettings.loadWithOverviewMode = true
		extSettings.useWideViewPort = true
		// present the external browser as a regular browser rather than a WebView
		val extAgent = extSettings.userAgentString.replace("; wv", "")
		// Removes the "Version/x.y" token and an optional following space, so "Version/4.0
		// Chrome/120" becomes "Chrome/120".
		extSettings.userAgentString = Regex("Version/\\d+\\.\\d+\\s?").replace(extAgent, "")
		CookieManager.getInstance().setAcceptThirdPartyCookies(extWeb, true)
		extWeb.setBackgroundColor(-15658735)
		extPanel.findViewById<View>(R.id.extClose)!!.setOnClickListener(MainActivityClickListener(this, 0))
		extPanel.findViewById<View>(R.id.extOpen)!!.setOnClickListener(MainActivityClickListener(this, 1))
		extWeb.setDownloadListener(MainActivityDownloadListener(this, 0))
		extWeb.webViewClient = MainWebClient(this, 0)
		extWeb.webChromeClient = MainChromeClient(this, 0)
		onBackPressedDispatcher.addCallback(this, BackPressCallback(this))
		// The notification permission exists from API 33, so it is asked only there and only when
		// not yet granted.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && ContextCompat.checkSelfPermission(this, "android.permission.POST_NOTIFICATIONS") != PackageManager.PERMISSION_GRANTED) {
			notificationLauncher.launch("android.permission.POST_NOTIFICATIONS")
		}
		try {
			// The token is requested only when a Firebase app has been initialized; any exception
			// here is ignored.
			if (FirebaseApp.getApps(this).isNotEmpty()) {
				val onToken = ActionHandler(this, 1)
				FirebaseMessaging.getInstance().token.addOnSuccessListener { onToken.invoke(it) }
			}
		} catch (_: Exception) {
		}
		try {
			val manager = getSystemService(CONNECTIVITY_SERVICE) as ConnectivityManager
			val callback = NetworkChangeCallback(this)
			networkCallback = callback
			// The watcher is kept in networkCallback so onDestroy can unregister it.
			manager.registerNetworkCallback(NetworkRequest.Builder().addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET).build(), callback)
		} catch (_: Exception) {
		}
		Handler(Looper.getMainLooper()).postDelayed(MainActivityRunnable(this, 7), 3500L)
		Handler(Looper.getMainLooper()).postDelayed(MainActivityRunnable(this, 8), 8000L)
		// A lock action only sets pendingSettings; onResume opens the lock settings once the activity
		// is not locked.
		if (intent?.action == "com.velrorix.app.APP_LOCK") {
			lock.pendingSettings = true
		}
		if (savedInstanceState == null) {
			handleShareIntent(intent)
		}
		// When the WebView restores its saved state, the current page is already back and no start
		// URL is loaded.
		if (savedInstanceState != null && web.restoreState(savedInstanceState) != null) {
			return
		}
		var startUrl = resolveStartUrl(intent)
		// Only when the intent gave no site URL is the saved resume URL used, and only if it is
		// https on the site or a subdomain; otherwise the root is loaded.
		if (startUrl == "https://mediahub.example") {
			val saved = getSharedPreferences("bang", MODE_PRIVATE).getString("resumeUrl", null)
			startUrl = if (saved != null) {
				val host = Uri.parse(saved).host
				if (!saved.startsWith("https://") || host == null || host != "mediahub.example" && !host.endsWith(".mediahub.example")) {
					"https://mediahub.example"
				} else {
					saved
				}
			} else {
				"https://mediahub.example"
			}
		}
		web.loadUrl(startUrl)
	}

	/**
	 * Stops the live service, cancels every handler task, unregisters the network watcher and
	 * destroys both WebViews before super.onDestroy.
	 */
	override fun onDestroy() {
		mediaActive = false
		try {
			stopService(Intent(this, LiveService::class.java))
		} catch (_: Exception) {
		}
		// Passing null removes all callbacks and messages, so every notice, banner and timeout
		// task on this handler is dropped.
		mainHandler.removeCallbacksAndMessages(null)
		resumeHandler.removeCallbacks(resumeCheckTask)
		downloadHandler.removeCallbacks(downloadPollTask)
		try {
			val callback = networkCallback
			if (callback != null) {
				(getSystemService(CONNECTIVITY_SERVICE) as ConnectivityManager).unregisterNetworkCallback(callback)
			}
		} catch (_: Exception) {
		}
		try {
			extWeb.destroy()
		} catch (_: Exception) {
		}
		web.destroy()
		super.onDestroy()
	}

	/**
	 * A lock action only marks pendingSettings; any other intent closes the side panel and navigates.
	 */
	override fun onNewIntent(intent: Intent) {
		super.onNewIntent(intent)
		// Replacing the stored intent makes later intent reads see this one rather than the launch
		// intent.
		setIntent(intent)
		if (intent.action == "com.velrorix.app.APP_LOCK") {
			lock.pendingSettings = true
			return
		}
		closeExtensionPanel()
		if (handleShareIntent(intent)) {
			// After a handled share, the page is changed only when the shared text carried a site
			// link that differs from the root.
			if (resolveStartUrl(intent) != "https://mediahub.example") {
				web.loadUrl(resolveStartUrl(intent))
			}
			return
		}
		web.loadUrl(resolveStartUrl(intent))
	}

	/**
	 * Cancels the resume check, stops pre-rastering, adds the window flag for the lock if needed,
	 * and saves cookies. Outside a picture-in-picture transition it pauses the WebView unless
	 * media is active, then clears the video flag and updates keep-screen-on.
	 */
	override fun onPause() {
		resumeHandler.removeCallbacks(resumeCheckTask)
		setPreRaster(false)
		val appLock = lock
		if (appLock.isEnabled()) {
			val activity = appLock.activity
			if (!activity.inPipTransition) {
				val activityWindow = activity.window
				// hide app content in the recents preview while the lock is on
				if ((activityWindow.attributes.flags and WindowManager.LayoutParams.FLAG_SECURE) == 0) {
					activityWindow.addFlags(WindowManager.LayoutParams.FLAG_SECURE)
					// secureAdded records that this pause added the flag, so onResume clears only
					// a flag the lock added.
					appLock.secureAdded = true
				}
			}
		}
		CookieManager.getInstance().flush()
		// During the picture-in-picture transition the video must keep playing, so the WebView and
		// the video flag are left alone.
		if (!inPipTransition) {
			if (!mediaActive) {
				web.onPause()
			}
			videoPlaying = false
			updateKeepScreenOn()
		}
		super.onPause()
	}

	/**
	 * Leaving picture-in-picture gets the same follow-up as resuming.
	 */
	override fun onPictureInPictureModeChanged(isInPictureInPictureMode: Boolean, newConfig: Configuration) {
		super.onPictureInPictureModeChanged(isInPictureInPictureMode, newConfig)
		if (!isInPictureInPictureMode) {
			afterPipExit()
		}
	}

	/**
	 * Restores the WebView and pre-rastering, removes the lock's temporary window flag, and then
	 * moves on with the lock: restarts a pending biometric prompt if locked, otherwise opens
	 * settings or continues setup if either was asked for.
	 */
	override fun onResume() {
		super.onResume()
		inPipTransition = false
		web.onResume()
		afterPipExit()
		web.animate().cancel()
		web.alpha = 1f
		tunePreRaster()
		val appLock = lock
		// The flag is cleared only when the page has not asked for secure mode itself; secureAdded
		// is reset either way.
		if (appLock.secureAdded) {
			if (!appLock.activity.secureWindow) {
				appLock.activity.window.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
			}
			appLock.secureAdded = false
		}
		// A skip that was not used by onStart does not carry over to the next time the app goes to
		// the background.
		appLock.skipNext = false
		if (appLock.dialogShowing) {
			if (appLock.bioPending && appLock.getMethod() == "bio" && !appLock.authInProgress) {
				appLock.bioPending = false
				appLock.unlockWithBiometric()
			}
		} else {
			if (appLock.pendingSettings) {
				appLock.pendingSettings = false
				appLock.showLockSettings()
			} else if (appLock.pendingProtectPrompt) {
				appLock.pendingProtectPrompt = false
				appLock.offerProtection()
			}
		}
		// The resume check runs 800 ms after each resume; the earlier copy is cancelled first.
		resumeHandler.removeCallbacks(resumeCheckTask)
		resumeHandler.postDelayed(resumeCheckTask, 800L)
	}

	/**
	 * The WebView's back stack goes into the bundle, and onCreate restores it from there.
	 */
	override fun onSaveInstanceState(outState: Bundle) {
		super.onSaveInstanceState(outState)
		if (!skipStateSave) {
			web.saveState(outState)
		}
	}

	/**
	 * Decides whether coming back to the foreground shows the lock overlay. It does nothing when
	 * the lock is off, already showing or busy, once after a marked system dialog, within the
	 * grace period, or when the last background time is within the chosen timeout.
	 */
	override fun onStart() {
		super.onStart()
		val appLock = lock
		if (!appLock.isEnabled() || appLock.dialogShowing || appLock.authInProgress) return
		// skipNext covers one return only and is cleared here.
		if (appLock.skipNext) {
			appLock.skipNext = false
			return
		}
		val now = System.currentTimeMillis()
		// graceUntil is set by share to three minutes after the share sheet opens.
		if (now < appLock.graceUntil) return
		// The stored index is clamped to 0..4 before indexing LOCK_INTERVALS, and defaults to 2 when
		// unset.
		val timeout = AppLockManager.LOCK_INTERVALS[appLock.prefs.getInt("idx", 2).coerceIn(0, 4)]
		if (timeout > 0L) {
			val last = appLock.prefs.getLong("last", 0L)
			if (last > 0L) {
				val elapsed = now - last
				// For example, with a 60 s timeout and the last background time 30 s ago, no lock
				// is shown. A negative elapsed time means the clock went back, and then the lock
				// is shown.
				if (elapsed >= 0L && elapsed < timeout) return
			}
		}
		val activity = appLock.activity
		if (appLock.getMethod() == "bio") {
			val status = BiometricManager.from(activity).canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_WEAK or BiometricManager.Authenticators.DEVICE_CREDENTIAL)
			// no usable screen lock left on the device
			if (status == BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED || status == BiometricManager.BIOMETRIC_ERROR_NO_HARDWARE) {
				appLock.clearLock()
				appLock.toast(AppLockManager.localize("App lock turned off: your phone has no screen lock any more.",
					"Verrouillage d\u00e9sactiv\u00e9 : votre t\u00e9l\u00e9phone n'a plus de verrouillage d'\u00e9cran.",
					"Bloqueo desactivado: tu tel\u00e9fono ya no tiene bloqueo de pantalla.",
					"Blocco disattivato: il telefono non ha pi\u00f9 un blocco schermo."))
				return
			}
		}
		// From here the overlay is built; dialogShowing is set first so repeated starts return early
		// above.
		appLock.dialogShowing = true
		val splash = activity.splashView
		// A splash still on screen is told to wait for the lock instead of going away on its own.
		if (splash != null && !splash.endActionPosted && splash.parent != null) {
			splash.stopped = true
		}
		appLock.enteredPin = ""
		appLock.inputAllowed = true
		val isPin = appLock.getMethod() == "pin"
		val isPattern = appLock.getMethod() == "pattern"
		val overlay = FrameLayout(activity)
		overlay.setBackgroundColor(-15592942)
		overlay.isClickable = true
		overlay.isFocusable = true
		val column = LinearLayout(activity)
		column.orientation = LinearLayout.VERTICAL
		column.gravity = Gravity.CENTER_HORIZONTAL
		column.setPadding(appLock.dp(24), appLock.dp(56), appLock.dp(24), appLock.dp(24))
		val icon = ImageView(activity)
		icon.setImageResource(R.mipmap.ic_launcher)
		column.addView(icon, LinearLayout.LayoutParams(appLock.dp(84), appLock.dp(84)))
		val title = TextView(activity)
		title.text = "MEDIAHUB"
		title.setTextColor(Palette.ACCENT)
		title.textSize = 22f
		title.setTypeface(title.typeface, Typeface.BOLD)
		title.gravity = Gravity.CENTER
		val titleParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
		titleParams.topMargin = appLock.dp(14)
		column.addView(title, titleParams)
		val prompt = TextView(activity)
		prompt.text = if (isPin) {
			AppLockManager.localize("Enter your PIN", "Entrez votre code PIN", "Introduce tu PIN", "Inserisci il PIN")
		} else if (isPattern) {
			AppLockManager.localize("Draw your pattern", "Dessinez votre sch\u00e9ma", "Dibuja tu patr\u00f3n", "Disegna la sequenza")
		} else {
			AppLockManager.localize("Unlock to continue", "D\u00e9verrouillez pour continuer", "Desbloquea para continuar", "Sblocca per continuare")
		}
		prompt.setTextColor(-2236963)
		prompt.textSize = 16f
		prompt.gravity = Gravity.CENTER
		val promptParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
		promptParams.topMargin = appLock.dp(12)
		column.addView(prompt, promptParams)
		appLock.statusView = prompt
		if (isPin) {
			val dots = TextView(activity)
			dots.setTextColor(Color.WHITE)
			dots.textSize = 30f
			dots.gravity = Gravity.CENTER
			val dotsParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
			dotsParams.topMargin = appLock.dp(18)
			dotsParams.bottomMargin = appLock.dp(10)
			column.addView(dots, dotsParams)
			appLock.dotsView = dots
			appLock.updateDots()
			val pad = LinearLayout(activity)
			pad.orientation = LinearLayout.VERTICAL
			pad.gravity = Gravity.CENTER_HORIZONTAL
			// The empty key makes a blank spacer cell so 0 sits in the middle, and "<" deletes the
			// last digit.
			val keys = arrayOf(arrayOf("1", "2", "3"), arrayOf("4", "5", "6"), arrayOf("7", "8", "9"), arrayOf("", "0", "<"))
			for (row in keys) {
				val rowLayout = LinearLayout(activity)
				rowLayout.orientation = LinearLayout.HORIZONTAL
				rowLayout.gravity = Gravity.CENTER
				for (key in row) {
					val keyView: View = when (key) {
						"" -> View(activity)
						"<" -> appLock.makeKeyButton("\u232b", LockScreenAction(appLock, 7))
						else -> appLock.makeKeyButton(key, PinKeyAction(appLock, key))
					}
					val keyParams = LinearLayout.LayoutParams(appLock.dp(68), appLock.dp(68))
					keyParams.setMargins(appLock.dp(9), appLock.dp(7), appLock.dp(9), appLock.dp(7))
					rowLayout.addView(keyView, keyParams)
				}
				pad.addView(rowLayout)
			}
			column.addView(pad)
			// The fallback link appears only when the device has a screen lock of its own.
			if (appLock.hasScreenLock()) {
				column.addView(appLock.makeTextButton(AppLockManager.localize("Forgot PIN? Use phone unlock",
					"PIN oubli\u00e9 ? Utiliser le verrouillage du t\u00e9l\u00e9phone",
					"\u00bfOlvidaste el PIN? Usar el bloqueo del tel\u00e9fono",
					"PIN dimenticato? Usa lo sblocco del telefono"), LockScreenAction(appLock, 1)))
			}
		} else if (isPattern) {
			val patternView = PatternView(activity)
			patternView.onDone = PatternInputCallback(appLock, patternView)
			val patternParams = LinearLayout.LayoutParams(appLock.dp(280), appLock.dp(280))
			patternParams.topMargin = appLock.dp(24)
			column.addView(patternView, patternParams)
			if (appLock.hasScreenLock()) {
				column.addView(appLock.makeTextButton(AppLockManager.localize("Forgot pattern? Use phone unlock",
					"Sch\u00e9ma oubli\u00e9 ? Utiliser le verrouillage du t\u00e9l\u00e9phone",
					"\u00bfOlvidaste el patr\u00f3n? Usar el bloqueo del tel\u00e9fono",
					"Sequenza dimenticata? Usa lo sblocco del telefono"), LockScreenAction(appLock, 2)))
			}
		} else {
			column.addView(appLock.makeTextButton(AppLockManager.localize("Unlock", "D\u00e9verrouiller", "Desbloquear", "Sblocca"),
				LockScreenAction(appLock, 3)))
		}
		overlay.addView(column, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
		ViewCompat.setOnApplyWindowInsetsListener(overlay) { _, insets ->
			// The system-bar insets are added on top of the column's own dp padding.
			val bars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
			column.setPadding(appLock.dp(24) + bars.left, appLock.dp(56) + bars.top, appLock.dp(24) + bars.right, appLock.dp(24) + bars.bottom)
			insets
		}
		ViewCompat.requestApplyInsets(overlay)
		appLock.overlay = overlay
		activity.addContentView(overlay, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
		// For the biometric method the prompt is not shown here; onResume starts it when it sees
		// bioPending.
		appLock.bioPending = appLock.getMethod() == "bio"
	}

	/**
	 * A locked app sets bioPending so the next resume prompts again; an unlocked, idle lock
	 * records going to the background.
	 */
	override fun onStop() {
		super.onStop()
		val appLock = lock
		if (appLock.isEnabled()) {
			if (appLock.dialogShowing) {
				appLock.bioPending = true
			} else if (!appLock.authInProgress) {
				appLock.recordUnlockTime()
			}
		}
		// If the stop comes while the transition flag is still set, the WebView is paused here,
		// since onPause skipped it.
		if (inPipTransition) {
			inPipTransition = false
			web.onPause()
		}
	}

	/**
	 * Enters picture-in-picture on API 26 and later, and only while a custom view such as
	 * full-screen video is shown.
	 */
	override fun onUserLeaveHint() {
		super.onUserLeaveHint()
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return
		// For example, 1920x1080 gives 1920/1080; 3000x1000 has aspect 3, so it is clamped to
		// 23/10; unknown size gives 16/9. If entering fails, the transition flag is reset.
		if (customView != null) {
			try {
				inPipTransition = true
				val builder = PictureInPictureParams.Builder()
				val width = videoWidth
				val height = videoHeight
				// clamp to the aspect ratio range the system accepts
				val ratio = if (width > 0 && height > 0) {
					val aspect = width.toFloat() / height
					if (aspect > 2.3f) Rational(23, 10) else if (aspect < 0.45f) Rational(45, 100) else Rational(width, height)
				} else {
					Rational(16, 9)
				}
				enterPictureInPictureMode(builder.setAspectRatio(ratio).build())
			} catch (_: Exception) {
				inPipTransition = false
			}
		}
	}

	/**
	 * Methods exposed to the page as window.BangApp; they run on a WebView background thread, so
	 * each one that touches views or the window posts its work with runOnUiThread.
	 */
	inner class Bridge {
		@JavascriptInterface
		fun bassOn() {
			runOnUiThread {
				val prefs = getSharedPreferences("bang", MODE_PRIVATE)
				// The "bassTold" preference makes the toast show only the first time bass boost is
				// turned on.
				if (!prefs.getBoolean("bassTold", false)) {
					prefs.edit().putBoolean("bassTold", true).apply()
					Toast.makeText(this@MainActivity, localize("Bass boost active", "Basses renforc\u00e9es activ\u00e9es",
						"Graves reforzados activados", "Bassi potenziati attivi"), Toast.LENGTH_SHORT).show()
				}
			}
		}

		@JavascriptInterface
		fun getFcmToken(): String {
			return getSharedPreferences("bang", MODE_PRIVATE).getString("fcm", "") ?: ""
		}

		@JavascriptInterface
		fun googleSignIn() {
			runOnUiThread {
				if (!isFinishing && !isDestroyed) {
					try {
						val request = GetCredentialRequest.Builder().addCredentialOption(GetGoogleIdOption.Builder().setServerClientId(getString(R.string.google_server_client_id)).build()).build()
						CredentialManager.create(this@MainActivity).getCredentialAsync(this@MainActivity, request, null,
							ContextCompat.getMainExecutor(this@MainActivity), GoogleSignInCallback(this@MainActivity))
					} catch (_: Exception) {
						sendGoogleResult("", "error")
					}
				}
			}
		}

		@JavascriptInterface
		fun hasPermission(name: String): Boolean {
			// Uses the same name mapping as requests; a name that maps to no groups reports true,
			// because all over an empty list is true.
			return permissionsForGroup(name).all { isGroupGranted(it) }
		}

		@JavascriptInterface
		fun innerScrolled(scrolled: Boolean) {
			this@MainActivity.innerScrolled = scrolled
		}

		@JavascriptInterface
		fun mediaState(cam: Boolean, mic: Boolean) {
			runOnUiThread { updateLiveService(cam, mic) }
		}

		@JavascriptInterface
		fun netQuality(effectiveType: String, rtt: Double, downlink: Double) {
			runOnUiThread {
				// The connection counts as slow for "slow-2g" or "2g", or when round-trip time is
				// above 1800 ms; for example "4g" with 2000 ms is slow.
				slowConnection = effectiveType == "slow-2g" || effectiveType == "2g" || rtt > 1800.0
				updateLoadingIndicator()
			}
		}

		@JavascriptInterface
		fun openAppLock() {
			runOnUiThread { lock.showLockSettings() }
		}

		@JavascriptInterface
		fun pushCaps(): String {
			return "likes,reply"
		}

		@JavascriptInterface
		fun requestMedia(kind: String) {
			runOnUiThread { queuePermissionRequests(listOf(kind)) }
		}

		@JavascriptInterface
		fun requestPermission(names: String) {
			runOnUiThread {
				queuePermissionRequests(names.split(",").map { it.trim() }.filter { it.isNotEmpty() })
			}
		}

		@JavascriptInterface
		fun retry(notify: Boolean) {
			runOnUiThread {
				if (isNetworkAvailable()) {
					// Starts a worker thread only when the device has a network and no retry is
					// already running; without a network and with notify set, the page is told the
					// retry is done.
					if (!retryRunning) {
						retryRunning = true
						Thread(BackgroundTask(this@MainActivity, notify, 0)).start()
					}
				} else if (notify) {
					web.evaluateJavascript("window.bangRetryDone&&bangRetryDone()", null)
				}
			}
		}

		@JavascriptInterface
		fun setSecure(secure: Boolean) {
			// The field is written right away on the bridge thread; the window flag changes on the
			// UI thread.
			secureWindow = secure
			runOnUiThread {
				if (secure) {
					window.addFlags(WindowManager.LayoutParams.FLAG_SECURE)
				} else {
					window.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
				}
			}
		}

		@JavascriptInterface
		fun share(title: String, text: String, url: String) {
			runOnUiThread {
				// Blank parts are dropped before joining with a newline; if both are blank, the
				// site root is shared instead.
				val body = listOf(text, url).filter { !it.isBlank() }.joinToString("\n")
				val intent = Intent(Intent.ACTION_SEND)
				intent.type = "text/plain"
				if (!title.isBlank()) {
					intent.putExtra(Intent.EXTRA_SUBJECT, title)
				}
				intent.putExtra(Intent.EXTRA_TEXT, if (body.isBlank()) "https://mediahub.example" else body)
				try {
					// returning from the share sheet should not trigger the app lock
					lock.graceUntil = 3 * 60000L + System.currentTimeMillis()
					startActivity(Intent.createChooser(intent, null))
				} catch (_: Exception) {
				}
			}
		}

		@JavascriptInterface
		fun tick() {
			runOnUiThread { web.performHapticFeedback(HapticFeedbackConstants.KEYBOARD_TAP) }
		}

		@JavascriptInterface
		fun tickOn() {
			runOnUiThread { web.performHapticFeedback(if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) HapticFeedbackConstants.CONFIRM else HapticFeedbackConstants.CONTEXT_CLICK) }
		}

		@JavascriptInterface
		fun videoState(playing: Boolean, width: Int, height: Int) {
			videoPlaying = playing
			// Only a positive size replaces the stored one, so a 0x0 report keeps the last known
			// size for the picture-in-picture ratio.
			if (width > 0 && height > 0) {
				videoWidth = width
				videoHeight = height
			}
			runOnUiThread { updateKeepScreenOn() }
		}

		@JavascriptInterface
		fun isApp(): Boolean {
			return true
		}
	}

	/**
	 * Methods exposed to the page as window.BangDL for starting and cancelling a tracked download.
	 */
	inner class DownloadBridge {
		@JavascriptInterface
		fun cancel() {
			runOnUiThread {
				// Polling stops and the id is reset before the download manager entry is removed,
				// so a cancelled download is no longer reported.
				downloadHandler.removeCallbacks(downloadPollTask)
				val id = downloadId
				downloadId = -1L
				if (id >= 0L) {
					try {
						(getSystemService(DOWNLOAD_SERVICE) as DownloadManager).remove(id)
					} catch (_: Exception) {
					}
				}
			}
		}

		@JavascriptInterface
		fun start(url: String, filename: String) {
			// Downloads from the page are always tracked with progress reports and never allow the
			// github.com exception.
			runOnUiThread { startDownload(url, filename, true, false) }
		}
	}
}
