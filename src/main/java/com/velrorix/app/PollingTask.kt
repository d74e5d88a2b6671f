/*
 * Runs one of two repeating jobs on MainActivity, chosen by mode. Mode 0 polls DownloadManager for
 * the activity's current download, sends its state and percent to the activity, and re-posts the
 * poll every 500 ms while the download runs. Any other mode calls the site page's live tick
 * function every 10 s.
 */
package com.velrorix.app

import android.app.DownloadManager
import android.content.Context
import android.net.Uri
import android.widget.Toast

class PollingTask(
    val activity: MainActivity,
    val mode: Int
) : Runnable {

    override fun run() {
        when (mode) {
            0 -> {
                var state = "fail"
                var percent = 0
                // A negative downloadId means no download is tracked, so the poll ends without
                // reporting.
                if (activity.downloadId >= 0) {
                    try {
                        val dm = activity.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
                        val cursor = dm.query(DownloadManager.Query().setFilterById(activity.downloadId))
                        cursor?.use {
                            if (it.moveToFirst()) {
                                val status = it.getInt(it.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS))
                                val total = it.getLong(it.getColumnIndexOrThrow(DownloadManager.COLUMN_TOTAL_SIZE_BYTES))
                                val done = it.getLong(it.getColumnIndexOrThrow(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR))
                                // For example, 250 of 1000 bytes gives 25, and an unknown total of
                                // -1 or 0 gives 0.
                                percent = if (total > 0) ((done * 100) / total).toInt() else 0
                                when (status) {
                                    DownloadManager.STATUS_SUCCESSFUL -> {
                                        state = "done"
                                        percent = 100
                                    }
                                    DownloadManager.STATUS_FAILED -> {
                                        state = "fail"
                                        val reason = it.getInt(it.getColumnIndexOrThrow(DownloadManager.COLUMN_REASON))
                                        Toast.makeText(activity, "Echec du telechargement (code $reason)", Toast.LENGTH_LONG).show()
                                    }
                                    else -> state = "run"
                                }
                            }
                        }
                    } catch (_: Exception) {
                    }
                    // A query error leaves state at fail, so the poll still reports once and then
                    // stops.
                    activity.notifyDownloadProgress(state, percent)
                    if (state == "run") {
                        // This re-posts activity.downloadPollTask rather than this instance, so
                        // that field must hold the polling task.
                        activity.downloadHandler.postDelayed(activity.downloadPollTask, 500)
                    } else {
                        // Clearing the id after done or fail makes later runs exit early.
                        activity.downloadId = -1
                    }
                }
            }
            else -> {
                // The tick is skipped when any of these flags is set or a custom view is shown,
                // but the next run is still scheduled below.
                if (!activity.skipStateSave && !activity.offlineShown && !activity.splashHiding && activity.customView == null && !activity.lock.dialogShowing) {
                    val url = activity.web.url
                    if (url != null) {
                        val parsed = Uri.parse(url)
                        val host = parsed.host ?: ""
                        // Only https pages on the site host or its subdomains get the script.
                        // The && guard avoids an error when bangLiveTick is undefined.
                        val isSitePage = parsed.scheme == "https" &&
                            (host == "mediahub.example" || host.endsWith(".mediahub.example"))
                        if (isSitePage) activity.web.evaluateJavascript("window.bangLiveTick&&window.bangLiveTick()", null)
                    }
                }
                // The task reschedules itself unconditionally, so it keeps running until it is
                // removed from resumeHandler.
                activity.resumeHandler.postDelayed(this, 10000)
            }
        }
    }
}
