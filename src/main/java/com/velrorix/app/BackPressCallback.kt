/*
 * Back press on MainActivity: leaves full-screen video, then closes the extension panel, then goes
 * back in the page history; with nothing left it disables itself and lets the default back run.
 */
package com.velrorix.app

import androidx.activity.OnBackPressedCallback

class BackPressCallback(val activity: MainActivity) : OnBackPressedCallback(true) {

	override fun handleOnBackPressed() {
		when {
			activity.customView != null -> activity.chromeClient.onHideCustomView()
			activity.extOpen -> activity.closeExtensionPanel()
			activity.web.canGoBack() -> activity.web.goBack()
			else -> {
				isEnabled = false
				activity.onBackPressedDispatcher.onBackPressed()
			}
		}
	}
}
