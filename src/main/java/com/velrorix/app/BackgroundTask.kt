/*
 * Runs one of several background jobs, chosen by a mode number fixed at construction. The jobs are
 * a reachability probe for the portal site that reports back on the UI thread, two handlers passed
 * to MainActivity.Bridge, and an installation sync for a SyncManager. The sync reads the stored
 * installation while holding SyncManager.lock and a process lock. It then registers or refreshes
 * the installation outside those locks, writes the result back under the same locks, and finally
 * caches the id and reports success or failure.
 */
package com.velrorix.app

import android.text.TextUtils
import installation.InstallationResult
import locks.CrossProcessLock
import sync.SyncFailure
import sync.SyncManager
import util.FidListeners
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

class BackgroundTask : Runnable {
    /**
     * Holds either a MainActivity or a SyncManager. run casts it to whatever type the mode
     * expects, so a mismatched pair fails with a ClassCastException.
     */
    val target: Any
    val force: Boolean
    val mode: Int

    /**
     * Builds a mode 2 task, which passes the flag to Bridge.setSecure.
     */
    constructor(activity: MainActivity, recheckCheckbox: Boolean) {
        this.mode = 2
        this.force = recheckCheckbox
        this.target = activity
    }

    constructor(activity: MainActivity, ok: Boolean, mode: Int) {
        this.mode = mode
        this.target = activity
        this.force = ok
    }

    /**
     * Builds a mode 3 task with force always false. The sync therefore goes ahead only when a
     * refresh is due or the status calls for registration.
     */
    constructor(syncManager: SyncManager) {
        this.mode = 3
        this.target = syncManager
        this.force = false
    }

    override fun run() {
        when (this.mode) {
            0 -> {
                val activity = this.target as MainActivity
                val ok = this.force
                // The site counts as reachable when a HEAD request gets any response.
                var reachable = true
                try {
                    val connection = URL(MainActivity.serverBase).openConnection() as HttpURLConnection
                    connection.connectTimeout = 4000
                    connection.readTimeout = 4000
                    connection.requestMethod = "HEAD"
                    connection.instanceFollowRedirects = true
                    // Reading responseCode sends the request. Any status, even an error status,
                    // leaves reachable true; only an exception, such as a timeout after 4 s,
                    // clears it.
                    connection.responseCode
                    connection.disconnect()
                } catch (_: Exception) {
                    reachable = false
                }
                // The result goes to MainActivityRetryRunnable on the UI thread, together with the
                // caller's flag.
                activity.runOnUiThread(MainActivityRetryRunnable(activity, reachable, ok, 0))
            }
            1 -> (this.target as MainActivity).Bridge().retry(this.force)
            2 -> {
                val activity = this.target as MainActivity
                activity.Bridge().setSecure(this.force)
            }
            else -> {
                val syncManager = this.target as SyncManager
                val force = this.force
                val current = synchronized(SyncManager.lock) {
                    val config = syncManager.config
                    config.check()
                    val processLock = CrossProcessLock.acquire(config.context)
                    try {
                        // The process lock is released in finally, so a failed read does not leave
                        // it held.
                        syncManager.store.read()
                    } finally {
                        processLock?.release()
                    }
                }
                val updated: InstallationResult
                try {
                    // The network call below runs outside both locks; only the read and the write
                    // hold them.
                    val status = current.status
                    // Statuses 5 and 3 need a fresh registration, the others only a refresh when due.
                    if (status != 5 && status != 3) {
                        if (!force && !syncManager.validator.needsRefresh(current)) {
                            // Without force and with no refresh due, the task ends without writing
                            // or notifying anything.
                            return
                        }
                        updated = syncManager.refresh(current)
                    } else {
                        updated = syncManager.register(current)
                    }
                } catch (e: SyncFailure) {
                    // A SyncFailure from either call is reported, and nothing is written to the
                    // store.
                    syncManager.notifyFailure(e)
                    return
                }
                synchronized(SyncManager.lock) {
                    val config = syncManager.config
                    config.check()
                    val processLock = CrossProcessLock.acquire(config.context)
                    try {
                        syncManager.store.write(updated)
                    } finally {
                        processLock?.release()
                    }
                }
                synchronized(syncManager) {
                    if (syncManager.listeners.size != 0 && !TextUtils.equals(current.id, updated.id)) {
                        val iterator = syncManager.listeners.iterator()
                        if (iterator.hasNext()) {
                            FidListeners.onFidChanged(iterator.next())
                            throw NullPointerException()
                        }
                    }
                }
                // Only status 4 updates cachedId, and it does so under the manager's own monitor.
                if (updated.status == 4) {
                    val id = updated.id
                    synchronized(syncManager) {
                        syncManager.cachedId = id
                    }
                }
                val status = updated.status
                // The status of the result picks the outcome: 5 reports a SyncFailure, 1 and 2
                // report an IOException, and every other status reports success with the updated
                // installation.
                if (status == 5) {
                    syncManager.notifyFailure(SyncFailure())
                } else if (status != 2 && status != 1) {
                    syncManager.notifySuccess(updated)
                } else {
                    syncManager.notifyFailure(IOException("Installation ID could not be validated with the Firebase servers (maybe it was deleted). Firebase Installations will need to create a new Installation ID and auth token. Please retry your last request."))
                }
            }
        }
    }
}
