/*
 * Deferred retry step for MainActivity: kind 0 clears retryRunning and then either reloads
 * currentUrl or calls the page's bangRetryDone hook, and any other kind forwards both flags to
 * Bridge.mediaState. The two flags only carry their field names' meaning for kind 0.
 */
package com.velrorix.app;

import kotlin.jvm.internal.Intrinsics;

import android.webkit.WebView;

public final class MainActivityRetryRunnable implements Runnable {
    public final int kind;
    public final MainActivity activity;
    public final boolean retryLoad;
    public final boolean retryScript;

    public MainActivityRetryRunnable(MainActivity activity, boolean retryLoad, boolean retryScript, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.retryLoad = retryLoad;
        this.retryScript = retryScript;
    }

    @Override // java.lang.Runnable
    public final void run() {
        MainActivity mainActivity = this.activity;
        switch (this.kind) {
            case 0:
                Intrinsics.checkNotNullParameter(mainActivity, "this$0");
                // retryRunning is cleared before the finishing check, so a new retry can be
                // scheduled even when this run does nothing.
                mainActivity.retryRunning = false;
                if (mainActivity.isFinishing() || mainActivity.skipStateSave) {
                    return;
                }
                // retryLoad wins: with both flags true only the reload runs and the script is
                // skipped.
                if (this.retryLoad) {
                    WebView webView = mainActivity.web;
                    if (webView != null) {
                        webView.loadUrl(mainActivity.currentUrl);
                        return;
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("web");
                        throw null;
                    }
                } else if (this.retryScript) {
                    WebView webView2 = mainActivity.web;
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
                mainActivity.new Bridge().mediaState(this.retryLoad, this.retryScript);
                return;
        }
    }
}
