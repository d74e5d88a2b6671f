/*
 * Routes a WebView's navigation, error and lifecycle callbacks into a MainActivity, with mode
 * choosing between two behaviours. Mode 0 serves a secondary panel that tracks extUrl and extBar
 * and hands portal links to the activity's web view. Other modes drive the page shown with
 * swipe and bar. There, errors and 502 to 504 responses go to the offline page,
 * off-portal links open in the extension panel or another app, and each finished https page gets
 * idempotent scripts that call back into a BangApp JavaScript object. onPageStarted arms a load
 * timeout that onPageFinished clears, and doUpdateVisitedHistory saves a resume URL and fades
 * in-page navigations.
 */
package com.velrorix.app;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.WindowManager;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public final class MainWebClient extends WebViewClient {

    /**
     * Chosen once per client: 0 gives the panel behaviour and any other value takes the default
     * branches, except that onReceivedHttpError and doUpdateVisitedHistory act only for exactly 1.
     */
    public final int mode;

    /**
     * Both fields are final and set once; the activity is shared mutable state that every callback
     * reads and writes.
     */
    public MainWebClient(MainActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        MainActivity mainActivity = this.activity;
        switch (this.mode) {
            case 0:
                // Only main-frame failures matter; subresource errors return early so a broken
                // image or script never replaces the page.
                if (!request.isForMainFrame()) return;
                String failedUrl = request.getUrl().toString();
                // In mode 0 only URLs starting with http are replaced by an inline dark message
                // page; failures of other schemes leave the view as it is.
                if (failedUrl.startsWith("http")) {
                    String message = MainActivity.localize("This page could not be opened.", "Cette page n'a pas pu etre ouverte.", "No se pudo abrir esta pagina.", "Impossibile aprire questa pagina.");
                    String html = "<html><body style='margin:0;background:#121212;color:#bbb;font-family:sans-serif;display:flex;align-items:center;justify-content:center;height:100vh;text-align:center'><p style='padding:0 24px'>" + message + "</p></body></html>";
                    // A null base URL and history URL load the markup as data rather than
                    // navigating, and the message text comes from MainActivity.localize with four
                    // language variants.
                    view.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
                    return;
                }
                return;
            default:
                if (!request.isForMainFrame()) return;
                Uri url = request.getUrl();
                // The failed URL is stored before showOfflinePage runs, which gets false here and
                // true from onReceivedHttpError, so the activity knows which kind of failure it
                // shows.
                mainActivity.rememberUrl(url);
                mainActivity.showOfflinePage(view, false);
                return;
        }
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        switch (this.mode) {
            case 0: {
                // Returning false lets the WebView load the request itself; subframe navigations
                // are never intercepted in either mode.
                if (!request.isForMainFrame()) return false;
                String host = request.getUrl().getHost();
                // Null host and scheme become empty strings so the comparisons below never throw,
                // e.g. a mailto: link has no host and reaches the non-web branch.
                if (host == null) {
                    host = "";
                }
                String scheme = request.getUrl().getScheme();
                if (scheme == null) {
                    scheme = "";
                }
                // Accepts the exact portal host or any subdomain, but not a host that only ends
                // with the same letters without the preceding dot.
                if (!host.equals("mediahub.example") && !host.endsWith(".mediahub.example")) {
                    if (!scheme.equals("http") && !scheme.equals("https")) {
                        // Non-web schemes go to handleUrlOverride, whose result decides whether
                        // the WebView drops the navigation.
                        return this.activity.handleUrlOverride(request, view);
                    }
                    // An ordinary web host that isExternalHost rejects, with a path not ending
                    // in .apk, stays inside this WebView.
                    if (!MainActivity.isExternalHost(host)) {
                        String path = request.getUrl().getPath();
                        if (!endsWithApk(path != null ? path : "")) {
                            return false;
                        }
                    }
                    // External-app hosts and APK links are always consumed; they are opened
                    // outside only when the request carries a user gesture, so a navigation
                    // without a tap is cancelled and nothing opens.
                    boolean handled = true;
                    if (request.hasGesture()) {
                        handled = this.activity.openExternal(request.getUrl());
                    }
                    return handled;
                }
                // Portal links leave the panel: it is closed and the URL loads in the activity's
                // main web view, and returning true stops this WebView from loading it as well.
                this.activity.closeExtensionPanel();
                this.activity.web.loadUrl(request.getUrl().toString());
                return true;
            }
            default: {
                if (!request.isForMainFrame()) return false;
                String path = request.getUrl().getPath();
                // The APK check runs before the portal-host rule, so an APK link on the portal is
                // also handled here.
                if (endsWithApk(path == null ? "" : path)) {
                    String apkHost = request.getUrl().getHost();
                    if (apkHost == null) {
                        apkHost = "";
                    }
                    // Only https APK links whose host isTrustedHost accepts, or one extra
                    // hard-coded host, are downloaded in-app; the last path segment names the
                    // file, with a fixed default name when the URL has none.
                    if ("https".equals(request.getUrl().getScheme())) {
                        if (this.activity.isTrustedHost(apkHost) || apkHost.equals("github.com")) {
                            String apkUrl = request.getUrl().toString();
                            String lastPathSegment = request.getUrl().getLastPathSegment();
                            this.activity.startDownload(apkUrl, lastPathSegment == null ? "velrorix.apk" : lastPathSegment, false, true);
                            return true;
                        }
                    }
                    // Other APK links go to a generic VIEW intent; if startActivity throws, the
                    // exception is dropped and the link falls through to the host rules below.
                    try {
                        this.activity.startActivity(new Intent("android.intent.action.VIEW", request.getUrl()));
                        return true;
                    } catch (Exception ignored) {
                    }
                }
                String host = request.getUrl().getHost();
                if (host == null) {
                    host = "";
                }
                // Off-portal links with non-web schemes or external-app hosts go to
                // handleUrlOverride, and ordinary web pages open in the extension panel instead
                // of replacing this page.
                if (!host.equals("mediahub.example") && !host.endsWith(".mediahub.example")) {
                    String scheme = request.getUrl().getScheme();
                    if (scheme == null) {
                        scheme = "";
                    }
                    if (!scheme.equals("http") && !scheme.equals("https") || MainActivity.isExternalHost(host)) {
                        return this.activity.handleUrlOverride(request, view);
                    }
                    this.activity.openExtensionPanel(request.getUrl().toString());
                    return true;
                }
                // Portal pages load normally in this WebView.
                return false;
            }
        }
    }

    // Case-insensitive check for an ".apk" ending.
    private static boolean endsWithApk(String path) {
        // Compares the last four characters ignoring case, e.g. "/get/App.APK" (length 12) is
        // matched from offset 8. A path shorter than four characters gives a negative offset,
        // which regionMatches treats as no match, so an empty path returns false.
        return path.regionMatches(true, path.length() - ".apk".length(), ".apk", 0, ".apk".length());
    }

    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse response) {
        switch (this.mode) {
            case 1:
                // Only 502, 503 and 504 on the main frame switch to the offline page, passing true
                // to mark an HTTP failure; a 404 or 500 keeps the server's own page.
                if (request.isForMainFrame() && Arrays.asList(new Integer[]{502, 503, 504}).contains(Integer.valueOf(response.getStatusCode()))) {
                    Uri url = request.getUrl();
                    MainActivity mainActivity = this.activity;
                    mainActivity.rememberUrl(url);
                    mainActivity.showOfflinePage(view, true);
                }
                return;
            default:
                // Any mode other than 1 keeps the framework's default handling.
                super.onReceivedHttpError(view, request, response);
                return;
        }
    }

    @Override
    public final boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
        switch (this.mode) {
            case 0:
                // Returning true tells the WebView the crash was handled, so the app process is
                // not killed; the panel does nothing more.
                return true;
            default:
                MainActivity mainActivity = this.activity;
                // The main page restarts the activity: skipStateSave is set and the current URL is
                // put in the launching intent's url extra, both before recreate.
                mainActivity.skipStateSave = true;
                mainActivity.getIntent().putExtra("url", mainActivity.currentUrl);
                mainActivity.recreate();
                return true;
        }
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        switch (this.mode) {
            case 0: {
                MainActivity mainActivity = this.activity;
                // The panel hides extBar (INVISIBLE, keeping its space) and records the
                // finished URL only when it starts with http, so data and asset pages never
                // overwrite extUrl.
                mainActivity.extBar.setVisibility(View.INVISIBLE);
                if (url != null && url.startsWith("http")) {
                    mainActivity.extUrl = url;
                }
                return;
            }
            default:
                // Clears every loading indicator and cancels the load timeout armed in
                // onPageStarted, for any finished URL including the offline asset.
                this.activity.swipe.setRefreshing(false);
                this.activity.bar.setVisibility(View.GONE);
                this.activity.setLoadTimeout(false);
                // pageLoaded gates the fade in doUpdateVisitedHistory; the splash animation starts
                // only while a splash view still exists.
                this.activity.pageLoaded = true;
                SplashView splashView = this.activity.splashView;
                if (splashView != null) {
                    splashView.startAnimation();
                }
                // Scripts are injected only into https pages, and each returns early on its own
                // window flag, so a second finish on the same document adds no duplicate
                // listeners. currentUrl and offlineShown are updated first so later callbacks see a
                // live page.
                if (url != null && url.startsWith("https://")) {
                    MainActivity mainActivity = this.activity;
                    mainActivity.currentUrl = url;
                    mainActivity.offlineShown = false;
                    // Walks up from the touch target and tells BangApp.innerScrolled whether the
                    // touch began in a text field, an editable node or an element already scrolled
                    // down with overflow auto, scroll or overlay.
                    String touchScript = "(function(){if(window.__bangTouch)return;window.__bangTouch=1;document.addEventListener('touchstart',function(e){var n=e.target,s=false;while(n&&n.nodeType===1){var t=n.tagName;if(t==='INPUT'||t==='TEXTAREA'||n.isContentEditable){s=true;break}if(n.scrollTop>0){var o=getComputedStyle(n).overflowY;if(o==='auto'||o==='scroll'||o==='overlay'){s=true;break}}n=n.parentElement}if(window.BangApp)BangApp.innerScrolled(s)},{passive:true,capture:true})})()";
                    if (view != null) {
                        view.evaluateJavascript(touchScript, null);
                    }
                    // Removes tap highlights and long-press callouts, scales pressed buttons and
                    // calls BangApp.tickOn for switches, checkboxes, radios and labels or
                    // BangApp.tick for other controls, at most once per 70 ms. It also adds a
                    // navigator.share that forwards to BangApp.share when the page has none.
                    String styleScript = "(function(){if(window.__bangStyle)return;window.__bangStyle=1;var s=document.createElement('style');s.textContent='*{-webkit-tap-highlight-color:transparent}img,a,button,svg,video{-webkit-touch-callout:none;-webkit-user-select:none;user-select:none}button:active,[role=button]:active{transform:scale(.96);transition:transform .08s}';(document.head||document.documentElement).appendChild(s);var __L=0;document.addEventListener('click',function(e){var t=e.target&&e.target.closest&&e.target.closest('button,[role=button],[role=tab],[role=switch],[role=menuitem],nav a,[onclick],input[type=checkbox],input[type=radio],label[for],summary');if(!t||!window.BangApp)return;var n=Date.now();if(n-__L<70)return;__L=n;var sw=t.matches('[role=switch],input[type=checkbox],input[type=radio],label[for]');if(sw&&BangApp.tickOn)BangApp.tickOn();else if(BangApp.tick)BangApp.tick()},true);if(!navigator.share){navigator.share=function(d){d=d||{};try{BangApp.share(d.title||'',d.text||'',d.url||'');return Promise.resolve()}catch(e){return Promise.reject(e)}}}})()";
                    if (view != null) {
                        view.evaluateJavascript(styleScript, null);
                    }
                    // Sends effective type, round-trip time and downlink to BangApp.netQuality
                    // once and again on each connection change; it does nothing when the browser
                    // or bridge lacks the API.
                    String netScript = "(function(){if(window.__bangNet)return;window.__bangNet=1;var c=navigator.connection;if(!c||!window.BangApp||!BangApp.netQuality)return;function r(){try{BangApp.netQuality(String(c.effectiveType||''),+c.rtt||0,+c.downlink||0)}catch(e){}}try{c.addEventListener('change',r)}catch(e){}r()})()";
                    if (view != null) {
                        view.evaluateJavascript(netScript, null);
                    }
                    // Reports play state and size of any video via BangApp.videoState. It defines
                    // window.bangPip: true fills the viewport with the first playing video and
                    // strips transforms from its ancestors, and false restores controls, removes
                    // every added class and style and fires resize.
                    String videoScript = "(function(){if(window.__bangVid)return;window.__bangVid=1;function rep(v){try{BangApp.videoState(!v.paused&&!v.ended,v.videoWidth||0,v.videoHeight||0)}catch(e){}}['play','playing','pause','ended','emptied'].forEach(function(n){document.addEventListener(n,function(e){if(e.target&&e.target.tagName==='VIDEO')rep(e.target)},true)});var cur=null,oldCtl=false;window.bangPip=function(on){try{var h=document.documentElement;if(on){if(cur)return;var vs=document.querySelectorAll('video'),v=null;for(var i=0;i<vs.length;i++){if(!vs[i].paused&&!vs[i].ended){v=vs[i];break}}if(!v)return;cur=v;oldCtl=v.controls;v.controls=false;var st=document.createElement('style');st.id='__bangPipCss';st.textContent='html.__bp,html.__bp body{overflow:hidden!important;background:#000!important}html.__bp body *{visibility:hidden!important}html.__bp video.__bpv{visibility:visible!important;position:fixed!important;top:0!important;left:0!important;width:100vw!important;height:100vh!important;max-width:none!important;max-height:none!important;z-index:2147483647!important;background:#000!important;object-fit:contain!important;transform:none!important;margin:0!important;padding:0!important;border:0!important;opacity:1!important}.__bpa{transform:none!important;filter:none!important;backdrop-filter:none!important;contain:none!important;perspective:none!important;will-change:auto!important;overflow:visible!important;clip-path:none!important;mask:none!important}';document.head.appendChild(st);h.classList.add('__bp');v.classList.add('__bpv');var p=v.parentElement;while(p&&p!==document.body){p.classList.add('__bpa');p=p.parentElement}}else{var was=h.classList.contains('__bp');var v2=cur;cur=null;if(v2){try{v2.controls=oldCtl}catch(e){}}h.classList.remove('__bp');var a=document.querySelectorAll('.__bpv,.__bpa');for(var j=0;j<a.length;j++){a[j].classList.remove('__bpv');a[j].classList.remove('__bpa')}var s2=document.getElementById('__bangPipCss');while(s2){s2.remove();s2=document.getElementById('__bangPipCss')}if(was){try{window.dispatchEvent(new Event('resize'))}catch(e){}}}}catch(e){}}})()";
                    if (view != null) {
                        view.evaluateJavascript(videoScript, null);
                    }
                    // Unless saveData or a 2g-type connection is reported, lazy images turn eager
                    // and preload-none videos turn to metadata once within 2400 px vertically; DOM
                    // changes trigger a rescan at most every 300 ms.
                    String preloadScript = "(function(){if(window.__bangAhead)return;window.__bangAhead=1;var c=navigator.connection;if(c&&(c.saveData||/(^|-)2g$/.test(c.effectiveType||'')))return;if(!window.IntersectionObserver||!window.MutationObserver)return;var Q='img[loading=lazy],video[preload=none]';var io=new IntersectionObserver(function(es){es.forEach(function(en){if(!en.isIntersecting)return;var el=en.target;io.unobserve(el);try{if(el.tagName==='IMG')el.loading='eager';else el.preload='metadata'}catch(e){}})},{rootMargin:'2400px 0px 2400px 0px'});function scan(){var l=document.querySelectorAll(Q);for(var i=0;i<l.length;i++){if(!l[i].__ba){l[i].__ba=1;io.observe(l[i])}}}var t=0;new MutationObserver(function(){if(t)return;t=setTimeout(function(){t=0;scan()},300)}).observe(document.documentElement,{childList:true,subtree:true});scan()})()";
                    if (view != null) {
                        view.evaluateJavascript(preloadScript, null);
                    }
                    // Adds a pressed style 70 ms after a touch lands on a tappable element,
                    // cancels it on movement over 8 px and clears it 130 ms after the touch ends.
                    // Elements taller than 70% of the viewport, or holding videos or inputs, are
                    // skipped.
                    String pressScript = "(function(){if(window.__bangPress)return;window.__bangPress=1;var st=document.createElement('style');st.textContent='.__press{transform:scale(.97);opacity:.8;transition:transform .09s,opacity .09s}';(document.head||document.documentElement).appendChild(st);var cur=null,pend=null,tm=0,sx=0,sy=0;function clr(){if(tm){clearTimeout(tm);tm=0}pend=null;if(cur){cur.classList.remove('__press');cur=null}}function on(){tm=0;if(pend){pend.classList.add('__press');cur=pend;pend=null}}document.addEventListener('touchstart',function(e){clr();var t=e.target;if(!t||!t.closest||!e.touches[0])return;var el=t.closest('a[href],[onclick],[role=button],[role=tab],[role=link],button,summary,label[for]');if(!el||el.tagName==='VIDEO'||el.disabled)return;if(el.querySelector('video,input,textarea,select'))return;var r=el.getBoundingClientRect();if(r.height>innerHeight*0.7)return;sx=e.touches[0].clientX;sy=e.touches[0].clientY;pend=el;tm=setTimeout(on,70)},{passive:true,capture:true});document.addEventListener('touchmove',function(e){var p=e.touches[0];if(!p)return;if(Math.abs(p.clientX-sx)>8||Math.abs(p.clientY-sy)>8)clr()},{passive:true,capture:true});function end(){if(tm){clearTimeout(tm);on()}setTimeout(clr,130)}document.addEventListener('touchend',end,{passive:true,capture:true});document.addEventListener('touchcancel',clr,{passive:true,capture:true})})()";
                    if (view != null) {
                        view.evaluateJavascript(pressScript, null);
                    }
                    // Routes playing same-origin or blob videos, once per element, through a
                    // low-shelf filter and a compressor in one shared AudioContext, calling
                    // BangApp.bassOn on the first hookup. Touches, clicks and play events create
                    // or resume the context, and a video skipped while it was not running is
                    // picked up by the delayed scans.
                    String bassScript = "(function(){if(window.__bangBass)return;window.__bangBass=1;var AC=window.AudioContext||window.webkitAudioContext;if(!AC)return;var ctx=null,done=new WeakSet(),told=false;function safe(v){try{var s=v.currentSrc||v.src||'';if(!s)return false;if(s.indexOf('blob:')===0)return true;return new URL(s,location.href).origin===location.origin}catch(e){return false}}function hook(v){if(done.has(v)||!safe(v))return;if(!ctx||ctx.state!=='running'){try{if(ctx)ctx.resume()}catch(e){}return}try{var src=ctx.createMediaElementSource(v);var lo=ctx.createBiquadFilter();lo.type='lowshelf';lo.frequency.value=140;lo.gain.value=5;var c=ctx.createDynamicsCompressor();c.threshold.value=-8;c.knee.value=10;c.ratio.value=4;src.connect(lo);lo.connect(c);c.connect(ctx.destination);done.add(v);if(!told){told=true;try{BangApp.bassOn()}catch(e){}}}catch(e){}}function wake(){try{if(!ctx)ctx=new AC();if(ctx.state==='suspended')ctx.resume()}catch(e){}}function scan(){var l=document.querySelectorAll('video');for(var i=0;i<l.length;i++){if(!l[i].paused)hook(l[i])}}['touchend','click'].forEach(function(n){document.addEventListener(n,function(){wake();setTimeout(scan,150)},true)});['play','playing'].forEach(function(n){document.addEventListener(n,function(e){if(e.target&&e.target.tagName==='VIDEO'){wake();hook(e.target);setTimeout(scan,300)}},true)})})()";
                    if (view != null) {
                        view.evaluateJavascript(bassScript, null);
                    }
                    // Wraps getUserMedia and MediaStreamTrack.stop to track live tracks and report
                    // to BangApp.mediaState whether any video track and any other track are live,
                    // e.g. camera plus microphone reports (true, true).
                    String mediaScript = "(function(){if(window.__bangMedia)return;window.__bangMedia=1;var md=navigator.mediaDevices;if(!md||!md.getUserMedia||!window.BangApp||!BangApp.mediaState)return;var live=new Set();function rep(){var c=false,m=false;live.forEach(function(t){if(t.readyState==='live'){if(t.kind==='video')c=true;else m=true}});try{BangApp.mediaState(c,m)}catch(e){}}var og=md.getUserMedia.bind(md);md.getUserMedia=function(c){return og(c).then(function(s){try{s.getTracks().forEach(function(t){live.add(t);t.addEventListener('ended',function(){live.delete(t);rep()})});rep()}catch(e){}return s})};var st=MediaStreamTrack.prototype.stop;MediaStreamTrack.prototype.stop=function(){var r=st.apply(this,arguments);if(live.delete(this))rep();return r}})()";
                    if (view != null) {
                        view.evaluateJavascript(mediaScript, null);
                    }
                    // The app-lock protection offer is made only for URLs starting with the portal prefix.
                    if (url.startsWith("https://mediahub.example")) {
                        this.activity.lock.offerProtection();
                    }
                    return;
                }
                // A non-https finish sets offlineShown only for the bundled offline asset; other
                // URLs leave the flag unchanged.
                if (url != null && url.startsWith("file:///android_asset/offline")) {
                    this.activity.offlineShown = true;
                }
                return;
        }
    }

    @Override
    public final void onPageStarted(WebView view, String url, Bitmap favicon) {
        switch (this.mode) {
            case 0:
                // The panel records the starting URL under the same http-only rule as
                // onPageFinished, so extUrl changes before the page finishes.
                if (url != null && url.startsWith("http")) {
                    this.activity.extUrl = url;
                }
                return;
            default:
                // Each new main-page load clears the per-page touch and video flags, and calls
                // updateLiveService with false, false when media was active.
                this.activity.innerScrolled = false;
                MainActivity mainActivity = this.activity;
                mainActivity.videoPlaying = false;
                if (mainActivity.mediaActive) {
                    mainActivity.updateLiveService(false, false);
                }
                // The secure flag is lifted only if this activity set it,
                // and updateKeepScreenOn runs after these flags are cleared.
                if (mainActivity.secureWindow) {
                    mainActivity.secureWindow = false;
                    mainActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
                }
                this.activity.updateKeepScreenOn();
                // Arms the load timeout that onPageFinished cancels with false.
                this.activity.setLoadTimeout(true);
                return;
        }
    }

    /**
     * Callbacks write activity fields such as currentUrl, extUrl and offlineShown directly, without
     * synchronization.
     */
    public final MainActivity activity;

    @Override
    public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
        switch (this.mode) {
            case 1: {
                MainActivity mainActivity = this.activity;
                // Only https pages on the portal host or its subdomains can become the saved
                // resumeUrl.
                if (url != null && url.startsWith("https://")) {
                    String host = Uri.parse(url).getHost();
                    if (host != null && (host.equals("mediahub.example") || host.endsWith(".mediahub.example"))) {
                        // Keywords match as substrings of the whole lowercased URL, path and query
                        // included, e.g. ".../Account/Reset?x=1" matches reset, and
                        // "administrator" also matches admin.
                        String lowerUrl = url.toLowerCase(Locale.ROOT);
                        List<String> keywords = Arrays.asList(new String[]{"login", "logout", "signin", "signup", "register", "reset", "verify", "password", "confirm", "admin", "payment", "checkout"});
                        // Pages that handle accounts or payments are not remembered for resuming.
                        boolean sensitive = false;
                        if (!keywords.isEmpty()) {
                            Iterator<String> it = keywords.iterator();
                            while (it.hasNext()) {
                                if (lowerUrl.contains(it.next())) {
                                    sensitive = true;
                                    break;
                                }
                            }
                        }
                        if (!sensitive) {
                            // apply writes the private preferences asynchronously and replaces the
                            // previous resumeUrl each time.
                            mainActivity.getSharedPreferences("bang", Context.MODE_PRIVATE).edit().putString("resumeUrl", url).apply();
                        }
                    }
                }
                // Reloads (isReload true) and non-https URLs skip transition tracking; lastVisitedUrl keeps
                // the last URL seen here.
                if (url != null && !isReload && url.startsWith("https://")) {
                    String previousText = mainActivity.lastVisitedUrl;
                    boolean firstVisit = previousText == null;
                    boolean sameUrl = url.equals(previousText);
                    mainActivity.lastVisitedUrl = url;
                    // Short fade when the page changes without a full load.
                    if (!firstVisit && !sameUrl && mainActivity.pageLoaded && mainActivity.customView == null && !mainActivity.inPipTransition && !mainActivity.offlineShown) {
                        // Cancelling the running animation first restarts the fade from 0.45
                        // alpha, so rapid changes never stack animations. The fade is skipped for
                        // the first URL, a repeat of the same URL, before any page has finished,
                        // in fullscreen, during PiP transitions and on the offline page.
                        mainActivity.web.animate().cancel();
                        mainActivity.web.setAlpha(0.45f);
                        mainActivity.web.animate().alpha(1.0f).setDuration(240L).start();
                    }
                }
                return;
            }
            default:
                // Modes other than 1 leave visited-history handling to the framework.
                super.doUpdateVisitedHistory(view, url, isReload);
                return;
        }
    }
}
