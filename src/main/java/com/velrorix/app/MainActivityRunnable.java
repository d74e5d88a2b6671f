/*
 * Dispatches deferred work for MainActivity by an integer code, so one Runnable type can be posted
 * with different jobs through the activity's main handler or decor view. Most branches read and
 * flip the activity's shared banner and network fields (weakSignalQueued, networkNoticeShown,
 * noInternetBannerShown, lastTapTime), so the slow-connection, no-internet and back-online banners
 * coordinate through those fields rather than through return values. Other branches push script
 * into the WebView, warn once about an old WebView, start a one-shot background update-check thread,
 * or run the activity's bridge methods on a new bridge instance. Case 19 shows the
 * chaining: it checks signal and then schedules case 10 after 1800 ms.
 */
package com.velrorix.app;

import kotlin.jvm.internal.Intrinsics;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Handler;
import android.webkit.WebView;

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
        MainActivity mainActivity = this.activity;
        switch (this.action) {
            // Cases 0 and 1 run the same script, calling the page's bangPip(false) only if the
            // page defines window.bangPip, so pages without the hook are unaffected.
            case 0:
                Intrinsics.checkNotNullParameter(mainActivity, "this$0");
                WebView webView = mainActivity.web;
                // A null web ends in an exception rather than a silent skip, so these branches
                // may only be posted once the WebView exists.
                if (webView == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("web");
                    throw null;
                }
                webView.evaluateJavascript("window.bangPip&&bangPip(false)", null);
                return;
            case 1:
                Intrinsics.checkNotNullParameter(mainActivity, "this$0");
                WebView webView2 = mainActivity.web;
                if (webView2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("web");
                    throw null;
                }
                webView2.evaluateJavascript("window.bangPip&&bangPip(false)", null);
                return;
            case 2:
                Intrinsics.checkNotNullParameter(mainActivity, "this$0");
                mainActivity.hideBanner();
                return;
            case 3:
                Intrinsics.checkNotNullParameter(mainActivity, "this$0");
                // The scheduled flag is cleared first, so a later slow check can be scheduled
                // again whether or not this run shows the banner.
                mainActivity.weakSignalQueued = false;
                // The slow banner needs a degraded but available network, no no-internet banner
                // (noInternetBannerShown), no offline page, no custom view, no lock, no external panel,
                // and a last tap over 30 s old; e.g. a tap at 100000 ms blocks the banner until
                // 130001 ms.
                if (mainActivity.needsNotice() && mainActivity.isNetworkAvailable() && !mainActivity.noInternetBannerShown && !mainActivity.offlineShown
                        && mainActivity.customView == null && !mainActivity.lock.dialogShowing && !mainActivity.extOpen
                        && System.currentTimeMillis() - mainActivity.lastTapTime > 30000L) {
                    mainActivity.networkNoticeShown = true;
                    mainActivity.noticeShownAt = System.currentTimeMillis();
                    // The four language variants go to localize, and false is passed where the
                    // back-online banner passes true.
                    mainActivity.showBanner(MainActivity.localize("Slow connection"+(char)8230, "Connexion lente"+(char)8230, "Conexi"+(char)243+"n lenta"+(char)8230, "Connessione lenta"+(char)8230), false);
                }
                return;
            case 4:
                Intrinsics.checkNotNullParameter(mainActivity, "this$0");
                // Undoes case 3 once the network is no longer degraded; restamping lastTapTime
                // restarts the 30 s quiet period case 3 checks, so the slow banner cannot come
                // straight back.
                if (mainActivity.networkNoticeShown && !mainActivity.needsNotice()) {
                    mainActivity.networkNoticeShown = false;
                    mainActivity.lastTapTime = System.currentTimeMillis();
                    // The banner stays up while noInternetBannerShown is set, because case 10's
                    // no-internet banner then owns it.
                    if (!mainActivity.noInternetBannerShown) {
                        mainActivity.hideBanner();
                        return;
                    }
                    return;
                }
                return;
            case 5:
                Intrinsics.checkNotNullParameter(mainActivity, "this$0");
                WebView webView4 = mainActivity.web;
                if (webView4 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("web");
                    throw null;
                }
                // A pending recheck is marked only for an unfinished page (progress below 100) on
                // an available network while the offline page is not shown.
                if (webView4.getProgress() < 100 && mainActivity.isNetworkAvailable() && !mainActivity.offlineShown) {
                    mainActivity.pendingRecheck = true;
                    mainActivity.updateLoadingIndicator();
                    return;
                }
                return;
            case 6:
                Intrinsics.checkNotNullParameter(mainActivity, "this$0");
                mainActivity.pageLoaded = true;
                return;
            case 7:
                Intrinsics.checkNotNullParameter(mainActivity, "this$0");
                // getCurrentWebViewPackage needs API 26, so older devices never get this warning.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !mainActivity.isFinishing()) {
                    try {
                        PackageInfo currentWebViewPackage = WebView.getCurrentWebViewPackage();
                        String versionName = currentWebViewPackage != null ? currentWebViewPackage.versionName : null;
                        if (versionName != null) {
                            // Major version of the installed WebView
                            Integer majorVersion = kotlin.text.StringsKt.toIntOrNull(kotlin.text.StringsKt.substringBefore(versionName, '.', versionName));
                            // A null result here skips the warning.
                            if (majorVersion != null) {
                                int major = majorVersion.intValue();
                                SharedPreferences prefs = mainActivity.getSharedPreferences("bang", Context.MODE_PRIVATE);
                                // Warns only for majors below 90 and only once per major: storing
                                // the major in wvWarned means version 85 warns once, a later 87
                                // warns again, and 95 never warns.
                                if (major < 90 && prefs.getInt("wvWarned", 0) != major) {
                                    // The major is saved before the prompt appears, so choosing
                                    // Later still keeps it from reappearing for the same version.
                                    prefs.edit().putInt("wvWarned", major).apply();
                                    PromptBuilder promptBuilder = new PromptBuilder(mainActivity);
                                    promptBuilder.headerIcon = SecurityOption.UPDATE;
                                    promptBuilder.title = "MyApp";
                                    promptBuilder.message = MainActivity.localize("For the smoothest experience, please update \"Android System WebView\" in the Play Store.", "Pour une meilleure fluidite, mettez a jour \"Android System WebView\" dans le Play Store.", "Para mayor fluidez, actualiza \"Android System WebView\" en Play Store.", "Per maggiore fluidita, aggiorna \"Android System WebView\" dal Play Store.");
                                    promptBuilder.setPrimaryAction(MainActivity.localize("Update", "Mettre "+(char)224+" jour", "Actualizar", "Aggiorna"), false, new ActionHandler(mainActivity, 0));
                                    PromptBuilder.setSecondaryLabel(promptBuilder, MainActivity.localize("Later", "Plus tard", "M"+(char)225+"s tarde", "Dopo"));
                                    promptBuilder.show();
                                    return;
                                }
                                return;
                            }
                            return;
                        }
                        return;
                    } catch (Exception ignored) {
                        return;
                    }
                }
                return;
            case 8:
                Intrinsics.checkNotNullParameter(mainActivity, "this$0");
                // No update check starts once the activity is finishing or destroyed.
                if (mainActivity.isFinishing() || mainActivity.isDestroyed()) {
                    return;
                }
                PendingTokenStore pendingTokenStore = new PendingTokenStore(mainActivity, new ActionHandler(mainActivity, 3), new ActionHandler(mainActivity, 4));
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
                Intrinsics.checkNotNullParameter(mainActivity, "this$0");
                mainActivity.launchNextPermissionGroup();
                return;
            case 10:
                Intrinsics.checkNotNullParameter(mainActivity, "this$0");
                // The no-internet banner needs no available network, no offline page and no
                // custom view; setting noInternetBannerShown records it so the default branch can announce
                // recovery.
                if (!mainActivity.isNetworkAvailable() && !mainActivity.offlineShown && mainActivity.customView == null) {
                    mainActivity.noInternetBannerShown = true;
                    Handler mainHandler = mainActivity.mainHandler;
                    // Queued notice tasks are cancelled and the slow-banner flags reset so none of
                    // them replaces or hides this banner afterwards.
                    mainHandler.removeCallbacks(mainActivity.showNetworkNoticeTask);
                    mainHandler.removeCallbacks(mainActivity.hideNetworkNoticeTask);
                    mainActivity.weakSignalQueued = false;
                    mainActivity.networkNoticeShown = false;
                    mainActivity.showBanner(MainActivity.localize("No internet connection", "Pas de connexion internet", "Sin conexi"+(char)243+"n a internet", "Nessuna connessione a internet"), false);
                    return;
                }
                return;
            case 11:
                // Cases 11 to 17 only run the activity's bridge methods (11: the videoState UI part).
                mainActivity.updateKeepScreenOn();
                return;
            case 12:
                mainActivity.new Bridge().bassOn();
                return;
            case 13:
                mainActivity.new Bridge().tickOn();
                return;
            case 14:
                mainActivity.new Bridge().openAppLock();
                return;
            case 15:
                mainActivity.new Bridge().googleSignIn();
                return;
            case 16:
                mainActivity.new Bridge().tick();
                return;
            case 17:
                mainActivity.new DownloadBridge().cancel();
                return;
            case 18:
                Intrinsics.checkNotNullParameter(mainActivity, "this$0");
                mainActivity.processNextPermissionRequest();
                return;
            case 19:
                Intrinsics.checkNotNullParameter(mainActivity, "this$0");
                // Signal is checked now and case 10 is posted 1.8 s later; case 10 checks
                // the network again at that point, so the banner appears only if it is still
                // unavailable.
                mainActivity.checkWeakSignal();
                mainActivity.mainHandler.postDelayed(new MainActivityRunnable(mainActivity, 10), 1800L);
                return;
            default:
                Intrinsics.checkNotNullParameter(mainActivity, "this$0");
                // Recovery is announced only if the no-internet banner was up; clearing the flag
                // first prevents a repeat announcement.
                if (mainActivity.noInternetBannerShown) {
                    mainActivity.noInternetBannerShown = false;
                    mainActivity.showBanner(MainActivity.localize("Back online", "De nouveau en ligne", "De nuevo en l"+(char)237+"nea", "Di nuovo online"), true);
                    Handler handler = mainActivity.mainHandler;
                    Runnable hideTask = mainActivity.bannerHideTask;
                    // Removing any queued hide before posting keeps a single hide pending, so the
                    // back-online banner stays exactly 2.2 s from now.
                    handler.removeCallbacks(hideTask);
                    handler.postDelayed(hideTask, 2200L);
                    if (!mainActivity.offlineShown && !mainActivity.skipStateSave && mainActivity.customView == null) {
                        WebView webView5 = mainActivity.web;
                        if (webView5 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("web");
                            throw null;
                        }
                        // The script returns '1' only when a page global videos exists and is
                        // empty, and '0' otherwise or on any error; LiveCallback kind 0 receives
                        // that string.
                        webView5.evaluateJavascript("(function(){try{return (typeof videos!=='undefined'&&videos.length===0)?'1':'0'}catch(e){return '0'}})()", new LiveCallback(mainActivity, 0));
                    }
                }
                // Runs on every default run, whether or not a banner was shown.
                mainActivity.checkWeakSignal();
                return;
        }
    }
}
