/*
 * The background update check that MainActivityRunnable 8 starts once per process. It reads the
 * update JSON from the site, parses it with PendingTokenStore.parseUpdateInfo and, for a valid
 * offer, posts TaskRunnable 16 to the main thread, which calls showUpdateDialog(info, 0). A failed
 * request, a non-200 reply or bad JSON ends the check quietly.
 */
package com.velrorix.app;

import android.os.Handler;

import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import kotlin.io.TextStreamsKt;
import playservices.TaskRunnable;

public final class UpdateCheckTask implements Runnable {
    public final PendingTokenStore store;

    public UpdateCheckTask(PendingTokenStore store) {
        this.store = store;
    }

    @Override
    public void run() {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(MainActivity.serverBase + "/app/update.json").openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setUseCaches(false);
            try {
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    return;
                }
                String json = TextStreamsKt.readText(new InputStreamReader(connection.getInputStream(), "UTF-8"));
                UpdateInfo info = PendingTokenStore.parseUpdateInfo(json);
                if (info != null) {
                    // fifth is the store's main-looper Handler.
                    ((Handler) store.fifth).post(new TaskRunnable(store, 16, info));
                }
            } finally {
                connection.disconnect();
            }
        } catch (Exception ignored) {
        }
    }
}
