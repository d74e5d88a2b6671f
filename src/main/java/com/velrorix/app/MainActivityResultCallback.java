/*
 * Routes the activity's result callbacks by kind: picked file URIs and file-chooser results go to
 * the WebView's pending fileCallback, a storage grant resumes a saved image request, a
 * multi-permission result updates permissionResult and showRationale, and a single grant resumes a
 * pending download. Each branch consumes the pending state it serves before or while acting, so a
 * repeated result finds nothing left to run. Kinds 5 and 6 serve the pull-to-refresh layout.
 */
package com.velrorix.app;

import kotlin.jvm.internal.Intrinsics;

import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.view.View;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.core.app.ActivityCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.List;
import java.util.Map;

/**
 * Handles the activity's result and permission callbacks; {@code kind} selects which one.
 */
public final class MainActivityResultCallback<O> implements ActivityResultCallback<O>, SwipeRefreshLayout.OnRefreshListener, SwipeRefreshLayout.OnChildScrollUpCallback {
    public final int kind;
    public final MainActivity activity;

    public MainActivityResultCallback(MainActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public void onActivityResult(O value) {
        Uri[] pickedUris;
        boolean noRationaleNeeded = true;
        MainActivity mainActivity = this.activity;
        switch (this.kind) {
            case 0:
                List uris = (List) value;
                Intrinsics.checkNotNullParameter(mainActivity, "this$0");
                Intrinsics.checkNotNullParameter(uris, "uris");
                ValueCallback<Uri[]> pendingCallback = mainActivity.fileCallback;
                // Cleared before delivery so the WebView callback is answered once; an empty list
                // is sent as null, which WebView treats as a cancelled choice.
                mainActivity.fileCallback = null;
                if (pendingCallback != null) {
                    if (!uris.isEmpty()) {
                        pickedUris = (Uri[]) uris.toArray(new Uri[0]);
                    } else {
                        pickedUris = null;
                    }
                    pendingCallback.onReceiveValue(pickedUris);
                    return;
                }
                return;
            case 1:
                ActivityResult result = (ActivityResult) value;
                Intrinsics.checkNotNullParameter(mainActivity, "this$0");
                Intrinsics.checkNotNullParameter(result, "result");
                // parseResult builds the URIs from the result code and intent, giving null on
                // cancel; the callback is cleared after delivery either way.
                Uri[] chosenUris = WebChromeClient.FileChooserParams.parseResult(result.getResultCode(), result.getData());
                ValueCallback<Uri[]> callback = mainActivity.fileCallback;
                if (callback != null) {
                    callback.onReceiveValue(chosenUris);
                }
                mainActivity.fileCallback = null;
                return;
            case 2:
                Boolean granted = (Boolean) value;
                Intrinsics.checkNotNullParameter(mainActivity, "this$0");
                if (granted.booleanValue()) {
                    ImageSaver imageSaver = mainActivity.imageSaver;
                    // pendingSrc is cleared before save is called with it, pageUrl and userAgent,
                    // so a repeated grant cannot run it twice; a null imageSaver ends in an
                    // exception.
                    if (imageSaver != null) {
                        String src = imageSaver.pendingSrc;
                        if (src != null) {
                            imageSaver.pendingSrc = null;
                            imageSaver.save(src, imageSaver.pageUrl, imageSaver.userAgent);
                        }
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("images");
                        throw null;
                    }
                } else {
                    // On denial only a long toast is shown; pendingSrc is not cleared, so the request
                    // can still run after a later grant.
                    Toast.makeText(mainActivity, MainActivity.localize("Storage permission needed to save images", "Autorisation de stockage n"+(char)233+"cessaire pour enregistrer les images", "Se necesita permiso de almacenamiento para guardar im"+(char)225+"genes", "Serve il permesso di archiviazione per salvare le immagini"), Toast.LENGTH_LONG).show();
                }
                return;
            case 3:
                Map permissionResults = (Map) value;
                Intrinsics.checkNotNullParameter(mainActivity, "this$0");
                Intrinsics.checkNotNullParameter(permissionResults, "result");
                String[] permissions = mainActivity.currentPermissions;
                // Runs only when some requested permission is still missing; permissionResult is
                // set false then and otherwise keeps its earlier value.
                if (permissions != null && !mainActivity.isGroupGranted(permissions)) {
                    mainActivity.permissionResult = false;
                    int length = permissions.length;
                    int i = 0;
                    // noRationaleNeeded stays true only if no denied permission may still show a
                    // rationale
                    while (true) {
                        if (i < length) {
                            String permission = permissions[i];
                            // A permission passes when it is POST_NOTIFICATIONS below API 33 or
                            // no rationale may be shown for it; the first one that fails both
                            // sets noRationaleNeeded false and ends the loop.
                            if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU && TextUtils.equals("android.permission.POST_NOTIFICATIONS", permission))
                                    || !ActivityCompat.shouldShowRequestPermissionRationale(
                                            mainActivity, permission)) {
                                i++;
                                continue;
                            }
                            noRationaleNeeded = false;
                        }
                        break;
                    }
                    // showRationale is set only when every permission in the list passed the loop
                    // check.
                    if (noRationaleNeeded) {
                        mainActivity.showRationale = true;
                    }
                }
                // launchNextPermissionGroup runs 250 ms later through runnable case 9, whether or not
                // anything was denied.
                mainActivity.getWindow().getDecorView().postDelayed(new MainActivityRunnable(mainActivity, 9), 250L);
                return;
            default:
                Boolean downloadGranted = (Boolean) value;
                Intrinsics.checkNotNullParameter(mainActivity, "this$0");
                // The pending download is read and cleared before acting, so a second result
                // cannot restart it.
                String url = mainActivity.pendingDownloadUrl;
                String name = mainActivity.pendingDownloadName;
                boolean tracking = mainActivity.downloadTracking;
                mainActivity.pendingDownloadUrl = null;
                mainActivity.pendingDownloadName = null;
                if (downloadGranted.booleanValue() && url != null && name != null) {
                    // A grant with both url and name starts the download with the saved
                    // downloadTracking and allowGithub; otherwise a fail progress of 0 is sent only
                    // if downloadTracking was set.
                    mainActivity.startDownload(url, name, tracking, mainActivity.allowGithub);
                    return;
                } else if (tracking) {
                    mainActivity.notifyDownloadProgress("fail", 0);
                    return;
                } else {
                    return;
                }
        }
    }

    @Override // kind 5: pull to refresh; MainWebClient's onPageFinished or showOfflinePage stops the spinner
    public void onRefresh() {
        // While the offline page is shown, reload() would only reload the asset, so currentUrl is loaded.
        if (activity.offlineShown) activity.web.loadUrl(activity.currentUrl); else activity.web.reload();
    }

    @Override // kind 6: no pull while the page scrolls an inner element or is not at its top
    public boolean canChildScrollUp(SwipeRefreshLayout parent, View child) {
        return activity.innerScrolled || activity.web.getScrollY() > 0;
    }
}
