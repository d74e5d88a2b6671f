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
    public void onActivityResult(O obj) {
        Uri[] uriArr;
        int i2 = this.kind;
        boolean z = true;
        MainActivity this$0 = this.activity;
        switch (i2) {
            case 0:
                List uris = (List) obj;
                List list2 = MainActivity.EXTERNAL_HOSTS;
                Intrinsics.checkNotNullParameter(this$0, "this$0");
                Intrinsics.checkNotNullParameter(uris, "uris");
                ValueCallback<Uri[]> valueCallback2 = this$0.fileCallback;
                // Cleared before delivery so the WebView callback is answered once; an empty list
                // is sent as null, which WebView treats as a cancelled choice.
                this$0.fileCallback = null;
                if (valueCallback2 != null) {
                    if (!uris.isEmpty()) {
                        uriArr = (Uri[]) uris.toArray(new Uri[0]);
                    } else {
                        uriArr = null;
                    }
                    valueCallback2.onReceiveValue(uriArr);
                    return;
                }
                return;
            case 1:
                ActivityResult result = (ActivityResult) obj;
                List list = MainActivity.EXTERNAL_HOSTS;
                Intrinsics.checkNotNullParameter(this$0, "this$0");
                Intrinsics.checkNotNullParameter(result, "result");
                // parseResult builds the URIs from the result code and intent, giving null on
                // cancel; the callback is cleared after delivery either way.
                Uri[] parseResult = WebChromeClient.FileChooserParams.parseResult(result.getResultCode(), result.getData());
                ValueCallback<Uri[]> valueCallback = this$0.fileCallback;
                if (valueCallback != null) {
                    valueCallback.onReceiveValue(parseResult);
                }
                this$0.fileCallback = null;
                return;
            case 2:
                Boolean granted = (Boolean) obj;
                List list3 = MainActivity.EXTERNAL_HOSTS;
                Intrinsics.checkNotNullParameter(this$0, "this$0");
                if (granted.booleanValue()) {
                    ImageSaver mediaSaver = this$0.messagingConfig;
                    // pendingSrc is cleared before save is called with it, pageUrl and userAgent,
                    // so a repeated grant cannot run it twice; a null messagingConfig ends in an
                    // exception.
                    if (mediaSaver != null) {
                        String str = (String) mediaSaver.pendingSrc;
                        if (str != null) {
                            mediaSaver.pendingSrc = null;
                            mediaSaver.save(str, (String) mediaSaver.pageUrl, (String) mediaSaver.userAgent);
                        }
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("images");
                        throw null;
                    }
                } else {
                    // On denial only a long toast is shown; pendingSrc is not cleared, so the request
                    // can still run after a later grant.
                    Toast.makeText(this$0, MainActivity.localize("Storage permission needed to save images", "Autorisation de stockage n"+(char)233+"cessaire pour enregistrer les images", "Se necesita permiso de almacenamiento para guardar im"+(char)225+"genes", "Serve il permesso di archiviazione per salvare le immagini"), 1).show();
                }
                return;
            case 3:
                Map result2 = (Map) obj;
                List list4 = MainActivity.EXTERNAL_HOSTS;
                Intrinsics.checkNotNullParameter(this$0, "this$0");
                Intrinsics.checkNotNullParameter(result2, "result");
                String[] strArr = this$0.currentPermissions;
                // Runs only when some requested permission is still missing; permissionResult is
                // set false then and otherwise keeps its earlier value.
                if (strArr != null && !this$0.isGroupGranted(strArr)) {
                    this$0.permissionResult = false;
                    int length = strArr.length;
                    int i3 = 0;
                    // z stays true only if no denied permission may still show a rationale
                    while (true) {
                        if (i3 < length) {
                            String permission = strArr[i3];
                            int i4 = Build.VERSION.SDK_INT;
                            // A permission passes when it is POST_NOTIFICATIONS below API 33 or
                            // no rationale may be shown for it; the first one that fails both
                            // sets z false and ends the loop.
                            if ((i4 < 33 && TextUtils.equals("android.permission.POST_NOTIFICATIONS", permission))
                                    || !ActivityCompat.shouldShowRequestPermissionRationale(
                                            this$0, permission)) {
                                i3++;
                                continue;
                            }
                            z = false;
                        }
                        break;
                    }
                    // showRationale is set only when every permission in the list passed the loop
                    // check.
                    if (z) {
                        this$0.showRationale = true;
                    }
                }
                // launchNextPermissionGroup runs 250 ms later through runnable case 9, whether or not
                // anything was denied.
                this$0.getWindow().getDecorView().postDelayed(new MainActivityRunnable(this$0, 9), 250L);
                return;
            default:
                Boolean granted2 = (Boolean) obj;
                List list5 = MainActivity.EXTERNAL_HOSTS;
                Intrinsics.checkNotNullParameter(this$0, "this$0");
                // The pending download is read and cleared before acting, so a second result
                // cannot restart it.
                String str2 = this$0.pendingDownloadUrl;
                String str3 = this$0.pendingDownloadName;
                boolean z2 = this$0.downloadTracking;
                this$0.pendingDownloadUrl = null;
                this$0.pendingDownloadName = null;
                if (granted2.booleanValue() && str2 != null && str3 != null) {
                    // A grant with both url and name starts the download with the saved
                    // downloadTracking and allowGithub; otherwise a fail progress of 0 is sent only
                    // if downloadTracking was set.
                    this$0.startDownload(str2, str3, z2, this$0.allowGithub);
                    return;
                } else if (z2) {
                    this$0.notifyDownloadProgress("fail", 0);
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
