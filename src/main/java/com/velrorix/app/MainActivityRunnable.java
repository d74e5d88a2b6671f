/*
 * Dispatches deferred work for MainActivity by an integer code, so one Runnable type can be posted
 * with different jobs through the activity's main handler or decor view. Most branches read and
 * flip the activity's shared banner and network fields (weakSignalQueued, networkNoticeShown,
 * extOpenedFlag, lastTapTime), so the slow-connection, no-internet and back-online banners
 * coordinate through those fields rather than through return values. Other branches push script
 * into the WebView, warn once about an old WebView, start a one-shot background update-check thread,
 * or run the activity's bridge methods on a new bridge instance. Case 19 shows the
 * chaining: it checks signal and then schedules case 10 after 1800 ms.
 */
package com.velrorix.app;

import kotlin.jvm.internal.Intrinsics;

import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Handler;
import android.webkit.WebView;

import java.util.List;

/**
 * Runs one of the activity's UI tasks; {@code action} selects which one.
 */
public final class MainActivityRunnable implements Runnable {
    /**
     * Selects the branch in run(); 0 to 19 have their own cases and any other value runs the
     * default back-online branch.
     */
    public final int action;
    /**
     * Every branch reads and writes this activity's fields; the runnable keeps a strong reference
     * to it until it is run.
     */
    public final MainActivity activity;

    public MainActivityRunnable(MainActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int i2 = this.action;
        boolean z = false;
        MainActivity this$0 = this.activity;
        switch (i2) {
            // Cases 0 and 1 run the same script, calling the page's bangPip(false) only if the
            // page defines window.bangPip, so pages without the hook are unaffected.
            case 0:
                List list = MainActivity.EXTERNAL_HOSTS;
                Intrinsics.checkNotNullParameter(this$0, "this$0");
                WebView webView = this$0.web;
                // A null web ends in an exception rather than a silent skip, so these branches
                // may only be posted once the WebView exists.
                if (webView == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("web");
                    throw null;
                }
                webView.evaluateJavascript("window.bangPip&&bangPip(false)", null);
                return;
            case 1:
                List list2 = MainActivity.EXTERNAL_HOSTS;
                Intrinsics.checkNotNullParameter(this$0, "this$0");
                WebView webView2 = this$0.web;
                if (webView2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("web");
                    throw null;
                }
                webView2.evaluateJavascript("window.bangPip&&bangPip(false)", null);
                return;
            case 2:
                List list3 = MainActivity.EXTERNAL_HOSTS;
                Intrinsics.checkNotNullParameter(this$0, "this$0");
                this$0.hideBanner();
                return;
            case 3:
                List list4 = MainActivity.EXTERNAL_HOSTS;
                Intrinsics.checkNotNullParameter(this$0, "this$0");
                // The scheduled flag is cleared first, so a later slow check can be scheduled
                // again whether or not this run shows the banner.
                this$0.weakSignalQueued = z;
                // The slow banner needs a degraded but available network, no no-internet banner
                // (extOpenedFlag), no offline page, no custom view, no lock, no external panel,
                // and a last tap over 30 s old; e.g. a tap at 100000 ms blocks the banner until
                // 130001 ms.
                if (this$0.needsNotice() && this$0.isNetworkAvailable() && !this$0.extOpenedFlag && !this$0.offlineShown
                        && this$0.customView == null && !this$0.lock.dialogShowing && !this$0.extOpen
                        && System.currentTimeMillis() - this$0.lastTapTime > 30000L) {
                    this$0.networkNoticeShown = true;
                    this$0.noticeShownAt = System.currentTimeMillis();
                    // The four language variants go to localize, and false is passed where the
                    // back-online banner passes true.
                    this$0.showBanner(MainActivity.localize("Slow connection"+(char)8230, "Connexion lente"+(char)8230, "Conexi"+(char)243+"n lenta"+(char)8230, "Connessione lenta"+(char)8230), z);
                }
                return;
            case 4:
                List list5 = MainActivity.EXTERNAL_HOSTS;
                Intrinsics.checkNotNullParameter(this$0, "this$0");
                // Undoes case 3 once the network is no longer degraded; restamping lastTapTime
                // restarts the 30 s quiet period case 3 checks, so the slow banner cannot come
                // straight back.
                if (this$0.networkNoticeShown && !this$0.needsNotice()) {
                    this$0.networkNoticeShown = false;
                    this$0.lastTapTime = System.currentTimeMillis();
                    // The banner stays up while extOpenedFlag is set, because case 10's
                    // no-internet banner then owns it.
                    if (!this$0.extOpenedFlag) {
                        this$0.hideBanner();
                        return;
                    }
                    return;
                }
                return;
            case 5:
                List list6 = MainActivity.EXTERNAL_HOSTS;
                Intrinsics.checkNotNullParameter(this$0, "this$0");
                WebView webView4 = this$0.web;
                if (webView4 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("web");
                    throw null;
                }
                // A pending recheck is marked only for an unfinished page (progress below 100) on
                // an available network while the offline page is not shown.
                if (webView4.getProgress() < 100 && this$0.isNetworkAvailable() && !this$0.offlineShown) {
                    this$0.pendingRecheck = true;
                    this$0.updateLoadingIndicator();
                    return;
                }
                return;
            case 6:
                List list7 = MainActivity.EXTERNAL_HOSTS;
                Intrinsics.checkNotNullParameter(this$0, "this$0");
                this$0.pageLoaded = true;
                return;
            case 7:
                List list8 = MainActivity.EXTERNAL_HOSTS;
                Intrinsics.checkNotNullParameter(this$0, "this$0");
                // getCurrentWebViewPackage needs API 26, so older devices never get this warning.
                if (Build.VERSION.SDK_INT >= 26 && !this$0.isFinishing()) {
                    try {
                        PackageInfo currentWebViewPackage = WebView.getCurrentWebViewPackage();
                        String str = currentWebViewPackage != null ? currentWebViewPackage.versionName : null;
                        if (str != null) {
                            // Major version of the installed WebView
                            Integer majorVersion = kotlin.text.StringsKt.toIntOrNull(kotlin.text.StringsKt.substringBefore(str, '.', str));
                            // A null result here skips the warning.
                            if (majorVersion != null) {
                                int intValue = majorVersion.intValue();
                                SharedPreferences sharedPreferences = this$0.getSharedPreferences("bang", 0);
                                // Warns only for majors below 90 and only once per major: storing
                                // the major in wvWarned means version 85 warns once, a later 87
                                // warns again, and 95 never warns.
                                if (intValue < 90 && sharedPreferences.getInt("wvWarned", 0) != intValue) {
                                    // The major is saved before the prompt appears, so choosing
                                    // Later still keeps it from reappearing for the same version.
                                    sharedPreferences.edit().putInt("wvWarned", intValue).apply();
                                    PromptBuilder promptBuilder = new PromptBuilder(this$0);
                                    promptBuilder.headerIcon = SecurityOption.UPDATE;
                                    promptBuilder.title = "MyApp";
                                    promptBuilder.message = MainActivity.localize("For the smoothest experience, please update \"Android System WebView\" in the Play Store.", "Pour une meilleure fluidite, mettez a jour \"Android System WebView\" dans le Play Store.", "Para mayor fluidez, actualiza \"Android System WebView\" en Play Store.", "Per maggiore fluidita, aggiorna \"Android System WebView\" dal Play Store.");
                                    promptBuilder.setPrimaryAction(MainActivity.localize("Update", "Mettre "+(char)224+" jour", "Actualizar", "Aggiorna"), false, new ActionHandler(this$0, 0));
                                    PromptBuilder.setSecondaryLabel(promptBuilder, MainActivity.localize("Later", "Plus tard", "M"+(char)225+"s tarde", "Dopo"));
                                    promptBuilder.show();
                                    return;
                                }
                                return;
                            }
                            return;
                        }
                        return;
                    } catch (Exception unused) {
                        return;
                    }
                }
                return;
            case 8:
                List list9 = MainActivity.EXTERNAL_HOSTS;
                Intrinsics.checkNotNullParameter(this$0, "this$0");
                // No update check starts once the activity is finishing or destroyed.
                if (this$0.isFinishing() || this$0.isDestroyed()) {
                    return;
                }
                PendingTokenStore pendingTokenStore = new PendingTokenStore(this$0, new ActionHandler(this$0, 3), new ActionHandler(this$0, 4));
                // pending is static, so only the first run of this case in the process starts the
                // thread; later runs build a store and then discard it.
                if (!PendingTokenStore.pending) {
                    PendingTokenStore.pending = true;
                    UpdateCheckTask task = new UpdateCheckTask(pendingTokenStore);
                    Thread thread = new Thread(task);
                    // Marked daemon so the thread does not hold up VM shutdown.
                    thread.setDaemon(true);
                    thread.start();
                    return;
                }
                return;
            case 9:
                List list10 = MainActivity.EXTERNAL_HOSTS;
                Intrinsics.checkNotNullParameter(this$0, "this$0");
                this$0.launchNextPermissionGroup();
                return;
            case 10:
                List list11 = MainActivity.EXTERNAL_HOSTS;
                Intrinsics.checkNotNullParameter(this$0, "this$0");
                // The no-internet banner needs no available network, no offline page and no
                // custom view; setting extOpenedFlag records it so the default branch can announce
                // recovery.
                if (!this$0.isNetworkAvailable() && !this$0.offlineShown && this$0.customView == null) {
                    this$0.extOpenedFlag = true;
                    Handler handler2 = this$0.mainHandler;
                    // Queued notice tasks are cancelled and the slow-banner flags reset so none of
                    // them replaces or hides this banner afterwards.
                    handler2.removeCallbacks(this$0.showNetworkNoticeTask);
                    handler2.removeCallbacks(this$0.hideNetworkNoticeTask);
                    this$0.weakSignalQueued = z;
                    this$0.networkNoticeShown = z;
                    this$0.showBanner(MainActivity.localize("No internet connection", "Pas de connexion internet", "Sin conexi"+(char)243+"n a internet", "Nessuna connessione a internet"), z);
                    return;
                }
                return;
            case 11:
                // Cases 11 to 17 only run the activity's bridge methods (11: the videoState UI part).
                this$0.updateKeepScreenOn();
                return;
            case 12:
                this$0.new Bridge().bassOn();
                return;
            case 13:
                this$0.new Bridge().tickOn();
                return;
            case 14:
                this$0.new Bridge().openAppLock();
                return;
            case 15:
                this$0.new Bridge().googleSignIn();
                return;
            case 16:
                this$0.new Bridge().tick();
                return;
            case 17:
                this$0.new DownloadBridge().cancel();
                return;
            case 18:
                Intrinsics.checkNotNullParameter(this$0, "this$0");
                List list12 = MainActivity.EXTERNAL_HOSTS;
                this$0.processNextPermissionRequest();
                return;
            case 19:
                Intrinsics.checkNotNullParameter(this$0, "this$0");
                // Signal is checked now and case 10 is posted 1.8 s later; case 10 checks
                // the network again at that point, so the banner appears only if it is still
                // unavailable.
                this$0.checkWeakSignal();
                this$0.mainHandler.postDelayed(new MainActivityRunnable(this$0, 10), 1800L);
                return;
            default:
                Intrinsics.checkNotNullParameter(this$0, "this$0");
                // Recovery is announced only if the no-internet banner was up; clearing the flag
                // first prevents a repeat announcement.
                if (this$0.extOpenedFlag) {
                    this$0.extOpenedFlag = false;
                    this$0.showBanner(MainActivity.localize("Back online", "De nouveau en ligne", "De nuevo en l"+(char)237+"nea", "Di nuovo online"), true);
                    Handler handler = this$0.mainHandler;
                    Runnable runnable = this$0.bannerHideTask;
                    // Removing any queued hide before posting keeps a single hide pending, so the
                    // back-online banner stays exactly 2.2 s from now.
                    handler.removeCallbacks(runnable);
                    handler.postDelayed(runnable, 2200L);
                    if (!this$0.offlineShown && !this$0.skipStateSave && this$0.customView == null) {
                        WebView webView5 = this$0.web;
                        if (webView5 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("web");
                            throw null;
                        }
                        // The script returns '1' only when a page global videos exists and is
                        // empty, and '0' otherwise or on any error; LiveCallback kind 0 receives
                        // that string.
                        webView5.evaluateJavascript("(function(){try{return (typeof videos!=='undefined'&&videos.length===0)?'1':'0'}catch(e){return '0'}})()", new LiveCallback(this$0, 0));
                    }
                }
                // Runs on every default run, whether or not a banner was shown.
                this$0.checkWeakSignal();
                return;
        }
    }
}
