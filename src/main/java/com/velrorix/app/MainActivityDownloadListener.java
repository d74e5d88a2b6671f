/*
 * WebView download hooks for MainActivity: kind 0 hands every download URL to openExternal, while
 * other kinds start an in-app download only for https URLs, naming the file from the headers and
 * flagging it when the URL or MIME type marks an APK.
 */
package com.velrorix.app;

import kotlin.jvm.internal.Intrinsics;

import android.net.Uri;
import android.webkit.DownloadListener;
import android.webkit.URLUtil;

public final class MainActivityDownloadListener implements DownloadListener {
    public final int kind;
    public final MainActivity activity;

    public MainActivityDownloadListener(MainActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override // android.webkit.DownloadListener
    public final void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
        MainActivity mainActivity = this.activity;
        switch (this.kind) {
            case 0:
                Intrinsics.checkNotNullParameter(mainActivity, "this$0");
                Uri uri = Uri.parse(url);
                Intrinsics.checkNotNullExpressionValue(uri, "parse(...)");
                mainActivity.openExternal(uri);
                return;
            default:
                Intrinsics.checkNotNullParameter(mainActivity, "this$0");
                Intrinsics.checkNotNull(url);
                // Non-https downloads are dropped silently in this branch.
                if (url.startsWith("https://")) {
                    // Treat as an APK if the path ends in .apk or the MIME type says so
                    boolean isApk = true;
                    if (!kotlin.text.StringsKt.endsWith(kotlin.text.StringsKt.substringBefore(url, '?', url), ".apk", true) && !Intrinsics.areEqual(mimeType, "application/vnd.android.package-archive")) {
                        isApk = false;
                    }
                    String fileName = URLUtil.guessFileName(url, contentDisposition, mimeType);
                    Intrinsics.checkNotNullExpressionValue(fileName, "guessFileName(...)");
                    // The APK flag fills the fourth startDownload argument, the slot the
                    // permission callback fills from allowGithub, and downloadTracking is false, so no
                    // progress is sent to the page.
                    mainActivity.startDownload(url, fileName, false, isApk);
                    return;
                }
                return;
        }
    }
}
