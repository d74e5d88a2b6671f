/*
 * WebView download hooks for MainActivity: kind 0 hands every download URL to openExternal, while
 * other kinds start an in-app download only for https URLs, naming the file from the headers and
 * flagging it when the URL or MIME type marks an APK.
 */
package com.velrorix.app;

import N1.d_2;

import android.net.Uri;
import android.webkit.DownloadListener;
import android.webkit.URLUtil;

import java.util.List;

public final class MainActivityDownloadListener implements DownloadListener {
    public final int kind;
    public final MainActivity activity;

    public MainActivityDownloadListener(MainActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override // android.webkit.DownloadListener
    public final void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
        int i2 = this.kind;
        MainActivity mainActivity = this.activity;
        switch (i2) {
            case 0:
                List list = MainActivity.EXTERNAL_HOSTS;
                d_2.e(mainActivity, "this$0");
                Uri parse = Uri.parse(url);
                d_2.d(parse, "parse(...)");
                mainActivity.openExternal(parse);
                return;
            default:
                List list2 = MainActivity.EXTERNAL_HOSTS;
                d_2.e(mainActivity, "this$0");
                d_2.b(url);
                // Non-https downloads are dropped silently in this branch.
                if (url.startsWith("https://")) {
                    // Treat as an APK if the path ends in .apk or the MIME type says so
                    boolean z = true;
                    if (!U1.m_2.k0(U1.e_2.x0(url, '?'), ".apk", true) && !d_2.a(mimeType, "application/vnd.android.package-archive")) {
                        z = false;
                    }
                    String guessFileName = URLUtil.guessFileName(url, contentDisposition, mimeType);
                    d_2.d(guessFileName, "guessFileName(...)");
                    // The APK flag fills the fourth startDownload argument, the slot the
                    // permission callback fills from allowGithub, and notifyJs is false, so no
                    // progress is sent to the page.
                    mainActivity.startDownload(url, guessFileName, false, z);
                    return;
                }
                return;
        }
    }
}
