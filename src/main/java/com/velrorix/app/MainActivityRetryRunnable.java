/*
 * Deferred retry step for MainActivity: kind 0 clears retryRunning and then either reloads
 * currentUrl or calls the page's bangRetryDone hook, and any other kind forwards both flags to
 * Bridge.mediaState. The two flags only carry their field names' meaning for kind 0.
 */
package com.velrorix.app;

import kotlin.jvm.internal.Intrinsics;

import android.webkit.WebView;

import java.util.List;

public final class MainActivityRetryRunnable implements Runnable {
    public final int kind;
    public final MainActivity activity;
    public final boolean retryLoad;
    public final boolean retryScript;

    public MainActivityRetryRunnable(MainActivity activity, boolean z, boolean z2, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.retryLoad = z;
        this.retryScript = z2;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int i2 = this.kind;
        MainActivity this$0 = this.activity;
        boolean z = this.retryScript;
        boolean z2 = this.retryLoad;
        switch (i2) {
            case 0:
                List list = MainActivity.EXTERNAL_HOSTS;
                Intrinsics.checkNotNullParameter(this$0, "this$0");
                // retryRunning is cleared before the finishing check, so a new retry can be
                // scheduled even when this run does nothing.
                this$0.retryRunning = false;
                if (this$0.isFinishing() || this$0.skipStateSave) {
                    return;
                }
                // retryLoad wins: with both flags true only the reload runs and the script is
                // skipped.
                if (z2) {
                    WebView webView = this$0.web;
                    if (webView != null) {
                        webView.loadUrl(this$0.currentUrl);
                        return;
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("web");
                        throw null;
                    }
                } else if (z) {
                    WebView webView2 = this$0.web;
                    if (webView2 != null) {
                        // The window.bangRetryDone guard makes the call a no-op on pages without
                        // the hook.
                        webView2.evaluateJavascript("window.bangRetryDone&&bangRetryDone()", null);
                        return;
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("web");
                        throw null;
                    }
                } else {
                    return;
                }
            default:
                this$0.new Bridge().mediaState(z2, z);
                return;
        }
    }
}
