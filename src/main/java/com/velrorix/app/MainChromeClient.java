/*
 * Routes WebView chrome events to MainActivity, and kind picks one of two behaviours for each
 * instance. An instance with kind 0 drives the ext progress bar and ext title. It hands file
 * choosing and full-screen video to the activity's chromeClient, so those flows are handled in one
 * place. Any other kind does the real work against fields it shares with the activity:
 * pendingShareItems, pendingShareTime, fileCallback, customView, customViewCallback, savedScrollY
 * and the layout views. File choosing first tries recently shared items, then the photo picker,
 * then the system chooser. Only kind 1 gets custom JavaScript dialogs, permission handling and
 * geolocation handling; other kinds keep the WebView defaults for those.
 */
package com.velrorix.app;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.ext.SdkExtensions;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.GeolocationPermissions;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.PickVisualMediaRequest;
import androidx.activity.result.contract.ActivityResultContracts;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import playservices.TaskRunnable;

public final class MainChromeClient extends WebChromeClient {
    /**
     * Read by every override. 0 selects the delegating ext-bar variant and anything else the
     * handling variant, while the dialog and permission overrides test for exactly 1. So kind 2
     * would handle file choosing but keep the default alerts.
     */
    public final int kind;
    public final MainActivity activity;

    public MainChromeClient(MainActivity mainActivity, int kind) {
        this.kind = kind;
        this.activity = mainActivity;
    }

    @Override // android.webkit.WebChromeClient
    public final boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> callback, FileChooserParams params) {
        // Kind 0 forwards to the activity's chromeClient. That client must be set before the call,
        // or Intrinsics.throwUninitializedPropertyAccessException is called with "chromeClient". It must also not be a
        // kind-0 instance, or the call would forward to itself again.
        switch (this.kind) {
            case 0:
                Intrinsics.checkNotNullParameter(webView, "webView");
                Intrinsics.checkNotNullParameter(callback, "callback");
                Intrinsics.checkNotNullParameter(params, "params");
                MainChromeClient delegate = this.activity.chromeClient;
                if (delegate != null) {
                    return delegate.onShowFileChooser(webView, callback, params);
                }
                Intrinsics.throwUninitializedPropertyAccessException("chromeClient");
                throw null;
            default:
                Intrinsics.checkNotNullParameter(webView, "webView");
                Intrinsics.checkNotNullParameter(callback, "callback");
                Intrinsics.checkNotNullParameter(params, "params");
                MainActivity mainActivity = this.activity;
                // Shared items are offered only while the list is non-empty and under ten minutes
                // old. An expired list is replaced with emptyList() and the normal chooser path
                // follows.
                if (!mainActivity.pendingShareItems.isEmpty()) {
                    long now = System.currentTimeMillis();
                    long shareTime = mainActivity.pendingShareTime;
                    List emptyList = CollectionsKt.emptyList();
                    // Shared items older than ten minutes are discarded.
                    if (now - shareTime > 600000) {
                        mainActivity.pendingShareItems = emptyList;
                    } else {
                        // Blank accept entries are dropped. With no
                        // entries left, the type filter below is skipped and every shared item
                        // goes straight to the open check.
                        String[] acceptTypes = params.getAcceptTypes();
                        Intrinsics.checkNotNullExpressionValue(acceptTypes, "getAcceptTypes(...)");
                        ArrayList acceptList = new ArrayList();
                        for (String type : acceptTypes) {
                            Intrinsics.checkNotNull(type);
                            if (!StringsKt.isBlank(type)) {
                                acceptList.add(type);
                            }
                        }
                        ArrayList matched = new ArrayList();
                        for (Object item : mainActivity.pendingShareItems) {
                            Uri uri = (Uri) item;
                            // Filtering by type needs both accept entries and a MIME type from the
                            // content resolver. An unknown type, either null or a lookup
                            // exception, lets the item through to the open check.
                            if (!acceptList.isEmpty()) {
                                String mimeType = null;
                                try {
                                    mimeType = mainActivity.getContentResolver().getType(uri);
                                } catch (Exception ignored) {
                                }
                                if (mimeType != null) {
                                    if (acceptList.isEmpty()) {
                                        continue;
                                    }
                                    boolean accepted = false;
                                    Iterator it = acceptList.iterator();
                                    while (it.hasNext()) {
                                        String accept = (String) it.next();
                                        if (Intrinsics.areEqual(accept, "*/*") || Intrinsics.areEqual(accept, mimeType) || StringsKt.startsWith(accept, ".", false)) {
                                            accepted = true;
                                            break;
                                        }
                                        if (StringsKt.endsWith(accept, "/*", false)) {
                                            int prefixLength = accept.length() - 1;
                                            if (prefixLength < 0) {
                                                prefixLength = 0;
                                            }
                                            if (mimeType.startsWith(StringsKt.take(accept, prefixLength))) {
                                                accepted = true;
                                                break;
                                            }
                                        }
                                    }
                                    if (!accepted) {
                                        continue;
                                    }
                                }
                            }
                            // Items that can no longer be opened are skipped.
                            try {
                                // The stream is only a probe: it is closed at once and nothing is
                                // read from it.
                                InputStream probe = mainActivity.getContentResolver().openInputStream(uri);
                                if (probe != null) {
                                    probe.close();
                                }
                            } catch (Exception ignored) {
                                continue;
                            }
                            matched.add(item);
                        }
                        if (!matched.isEmpty()) {
                            List result = matched;
                            // Multi-select mode receives every match. In any other mode,
                            // two or more matches are cut down to matched.get(0) through listOf,
                            // and a single match goes through toList.
                            if (params.getMode() != FileChooserParams.MODE_OPEN_MULTIPLE) {
                                if (1 >= matched.size()) {
                                    result = CollectionsKt.toList(matched);
                                } else {
                                    if (matched.isEmpty()) {
                                        throw new NoSuchElementException("List is empty.");
                                    }
                                    result = CollectionsKt.listOf(matched.get(0));
                                }
                            }
                            // The shared list is cleared before the callback runs, so items are
                            // handed over at most once. For example, two shared images offered to
                            // a single-file input deliver the first image and drop the second.
                            mainActivity.pendingShareItems = emptyList;
                            callback.onReceiveValue((Uri[]) result.toArray(new Uri[0]));
                            return true;
                        }
                    }
                }
                // Only one file request is held in fileCallback at a time. A callback still
                // waiting receives null before the new one replaces it.
                ValueCallback<Uri[]> previousCallback = mainActivity.fileCallback;
                if (previousCallback != null) {
                    previousCallback.onReceiveValue(null);
                }
                mainActivity.fileCallback = callback;
                try {
                    mainActivity.lock.skipNext = true;
                    String[] chooserTypes = params.getAcceptTypes();
                    Intrinsics.checkNotNullExpressionValue(chooserTypes, "getAcceptTypes(...)");
                    ArrayList typeList = new ArrayList();
                    for (String type : chooserTypes) {
                        Intrinsics.checkNotNull(type);
                        if (!StringsKt.isBlank(type)) {
                            typeList.add(type);
                        }
                    }
                    // Only image and video types can go to the photo picker.
                    boolean onlyMedia = false;
                    // An empty type list leaves onlyMedia false, so inputs without accept types
                    // always go to the system chooser.
                    if (!typeList.isEmpty()) {
                        onlyMedia = true;
                        Iterator it = typeList.iterator();
                        while (it.hasNext()) {
                            String type = (String) it.next();
                            Intrinsics.checkNotNull(type);
                            if (!type.startsWith("image/") && !type.startsWith("video/")) {
                                onlyMedia = false;
                                break;
                            }
                        }
                    }
                    int sdkInt = Build.VERSION.SDK_INT;
                    // The photo picker is tried only in multi-select mode with all-media types,
                    // and only when it is available. That means SDK 33 or newer, SDK 30 or newer
                    // with SDK extension R at least 2, or an installed activity for either PICK_IMAGES
                    // action. Single-select media inputs use the system chooser.
                    if (params.getMode() == FileChooserParams.MODE_OPEN_MULTIPLE && onlyMedia && (sdkInt >= Build.VERSION_CODES.TIRAMISU || (sdkInt >= Build.VERSION_CODES.R && SdkExtensions.getExtensionVersion(Build.VERSION_CODES.R) >= 2) || mainActivity.getPackageManager().resolveActivity(new Intent("androidx.activity.result.contract.action.PICK_IMAGES"), PackageManager.MATCH_DEFAULT_ONLY | PackageManager.MATCH_SYSTEM_ONLY) != null || mainActivity.getPackageManager().resolveActivity(new Intent("com.google.android.gms.provider.action.PICK_IMAGES"), PackageManager.MATCH_DEFAULT_ONLY | PackageManager.MATCH_SYSTEM_ONLY) != null)) {
                        boolean onlyImages = true;
                        Iterator imageIt = typeList.iterator();
                        while (imageIt.hasNext()) {
                            String type = (String) imageIt.next();
                            Intrinsics.checkNotNull(type);
                            if (!type.startsWith("image/")) {
                                onlyImages = false;
                                break;
                            }
                        }
                        // The media type starts as ImageAndVideo for mixed lists. It narrows to
                        // ImageOnly when every entry starts with "image/", or to VideoOnly when every
                        // entry starts with "video/". For example, [image/png, video/mp4] keeps ImageAndVideo.
                        ActivityResultContracts.PickVisualMedia.VisualMediaType mediaType = ActivityResultContracts.PickVisualMedia.ImageAndVideo.INSTANCE;
                        if (onlyImages) {
                            mediaType = ActivityResultContracts.PickVisualMedia.ImageOnly.INSTANCE;
                        } else {
                            boolean onlyVideos = true;
                            Iterator videoIt = typeList.iterator();
                            while (videoIt.hasNext()) {
                                String type = (String) videoIt.next();
                                Intrinsics.checkNotNull(type);
                                if (!type.startsWith("video/")) {
                                    onlyVideos = false;
                                    break;
                                }
                            }
                            if (onlyVideos) {
                                mediaType = ActivityResultContracts.PickVisualMedia.VideoOnly.INSTANCE;
                            }
                        }
                        // If the photo picker can't be launched, the system file chooser is used instead.
                        try {
                            ActivityResultLauncher<PickVisualMediaRequest> galleryLauncher = mainActivity.galleryLauncher;
                            PickVisualMediaRequest.Builder pickRequest = new PickVisualMediaRequest.Builder();
                            pickRequest.setMediaType(mediaType);
                            // Returning true tells WebView the callback will be answered later.
                            // fileCallback stays set so the answer can be delivered to it.
                            galleryLauncher.launch(pickRequest.build());
                            return true;
                        } catch (Exception ignored) {
                        }
                    }
                    // This path also catches a photo-picker launch that threw. The chooser intent
                    // built from the params is launched through fileChooserLauncher.
                    Intent chooserIntent = params.createIntent();
                    Intrinsics.checkNotNullExpressionValue(chooserIntent, "createIntent(...)");
                    mainActivity.fileChooserLauncher.launch(chooserIntent);
                    return true;
                } catch (Exception e) {
                    // Any failure before a launch clears fileCallback and returns false, so no
                    // stale callback is kept.
                    mainActivity.fileCallback = null;
                    return false;
                }
        }
    }

    @Override // android.webkit.WebChromeClient
    public final void onHideCustomView() {
        MainActivity mainActivity = this.activity;
        // Kind 0 forwards to the activity's chromeClient, which must be set.
        switch (this.kind) {
            case 0:
                MainChromeClient delegate = mainActivity.chromeClient;
                if (delegate != null) {
                    delegate.onHideCustomView();
                    return;
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("chromeClient");
                    throw null;
                }
            default:
                View customView = mainActivity.customView;
                // With no custom view showing, nothing happens, so a second hide call is a no-op.
                if (customView != null) {
                    ViewGroup rootFrame = mainActivity.rootFrame;
                    if (rootFrame == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("fullscreen");
                        throw null;
                    }
                    // Reverses onShowCustomView: the video view leaves rootFrame, rootFrame is
                    // set to GONE, and swipe is made VISIBLE again.
                    rootFrame.removeView(customView);
                    View frame = mainActivity.rootFrame;
                    if (frame == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("fullscreen");
                        throw null;
                    }
                    frame.setVisibility(View.GONE);
                    View swipe = mainActivity.swipe;
                    if (swipe == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("swipe");
                        throw null;
                    }
                    swipe.setVisibility(View.VISIBLE);
                    CustomViewCallback customViewCallback = mainActivity.customViewCallback;
                    if (customViewCallback != null) {
                        // The stored callback is notified before both fields are cleared, so a
                        // later onShowCustomView is accepted again.
                        customViewCallback.onCustomViewHidden();
                    }
                    mainActivity.customView = null;
                    mainActivity.customViewCallback = null;
                    mainActivity.setFullscreenSystemBars(false);
                    mainActivity.updateKeepScreenOn();
                    mainActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    // savedScrollY holds the WebView scrollY recorded in onShowCustomView. A
                    // value of 0 means the page was at the top, so no restore is posted.
                    int savedScroll = mainActivity.savedScrollY;
                    if (savedScroll > 0) {
                        // The same restore is posted four times, at 0, 150, 400 and 900 ms, so the
                        // position is reapplied repeatedly over the next 900 ms rather than once.
                        for (long delay : new long[]{0, 150, 400, 900}) {
                            View web = mainActivity.web;
                            if (web != null) {
                                web.postDelayed(new ScrollRestorer(mainActivity, savedScroll), delay);
                            } else {
                                Intrinsics.throwUninitializedPropertyAccessException("web");
                                throw null;
                            }
                        }
                        return;
                    }
                    return;
                }
                return;
        }
    }

    @Override // android.webkit.WebChromeClient
    public boolean onJsAlert(WebView webView, String url, String message, JsResult jsResult) {
        // Only kind 1 shows its own dialog; every other kind keeps the default WebView alert.
        switch (this.kind) {
            case 1:
                Intrinsics.checkNotNullParameter(webView, "view");
                Intrinsics.checkNotNullParameter(jsResult, "result");
                MainActivity mainActivity = this.activity;
                // While the activity is finishing, no dialog is built. The result is cancelled so
                // the page's alert call returns instead of waiting.
                if (mainActivity.isFinishing()) {
                    jsResult.cancel();
                    return true;
                }
                PromptBuilder promptBuilder = new PromptBuilder(mainActivity);
                promptBuilder.headerIcon = SecurityOption.INFO;
                promptBuilder.title = "Lumora";
                // A null message is shown as empty text.
                if (message == null) {
                    message = "";
                }
                promptBuilder.message = message;
                String okLabel = mainActivity.getString(android.R.string.ok);
                Intrinsics.checkNotNullExpressionValue(okLabel, "getString(...)");
                // OK confirms through JsConfirmCallback, and closing the dialog any other way
                // cancels through JsCancelCallback. Both ways of leaving the dialog therefore
                // answer the JsResult.
                promptBuilder.setPrimaryAction(okLabel, false, new JsConfirmCallback(jsResult, 0));
                promptBuilder.closeCallback = new JsCancelCallback(jsResult, 0);
                promptBuilder.show();
                return true;
            default:
                return super.onJsAlert(webView, url, message, jsResult);
        }
    }

    @Override // android.webkit.WebChromeClient
    public boolean onJsConfirm(WebView webView, String url, String message, JsResult jsResult) {
        switch (this.kind) {
            case 1:
                Intrinsics.checkNotNullParameter(webView, "view");
                Intrinsics.checkNotNullParameter(jsResult, "result");
                MainActivity mainActivity = this.activity;
                if (mainActivity.isFinishing()) {
                    jsResult.cancel();
                    return true;
                }
                PromptBuilder promptBuilder = new PromptBuilder(mainActivity);
                promptBuilder.headerIcon = SecurityOption.INFO;
                promptBuilder.title = "Lumora";
                if (message == null) {
                    message = "";
                }
                promptBuilder.message = message;
                String okLabel = mainActivity.getString(android.R.string.ok);
                Intrinsics.checkNotNullExpressionValue(okLabel, "getString(...)");
                // OK confirms, while the Cancel button and dismissal both cancel. So the page's
                // confirm() returns true only for OK.
                promptBuilder.setPrimaryAction(okLabel, false, new JsConfirmCallback(jsResult, 1));
                String cancelLabel = mainActivity.getString(android.R.string.cancel);
                Intrinsics.checkNotNullExpressionValue(cancelLabel, "getString(...)");
                JsCancelCallback cancelCallback = new JsCancelCallback(jsResult, 1);
                promptBuilder.secondaryLabel = cancelLabel;
                promptBuilder.secondaryCallback = cancelCallback;
                promptBuilder.closeCallback = new JsCancelCallback(jsResult, 2);
                promptBuilder.show();
                return true;
            default:
                return super.onJsConfirm(webView, url, message, jsResult);
        }
    }

    @Override // android.webkit.WebChromeClient
    public void onPermissionRequest(PermissionRequest permissionRequest) {
        switch (this.kind) {
            case 1:
                Intrinsics.checkNotNullParameter(permissionRequest, "request");
                MainActivity mainActivity = this.activity;
                // The request and the activity are passed to a TaskRunnable (case 14) on the UI thread.
                // Nothing is granted or denied in this method.
                mainActivity.runOnUiThread(new TaskRunnable(permissionRequest, 14, mainActivity));
                return;
            default:
                super.onPermissionRequest(permissionRequest);
                return;
        }
    }

    @Override // android.webkit.WebChromeClient
    public void onPermissionRequestCanceled(PermissionRequest permissionRequest) {
        switch (this.kind) {
            case 1:
                Intrinsics.checkNotNullParameter(permissionRequest, "request");
                MainActivity mainActivity = this.activity;
                // Compares by reference: pendingPermissionRequest is cleared only when it is this
                // exact request, so a newer pending request is kept.
                if (mainActivity.pendingPermissionRequest == permissionRequest) {
                    mainActivity.pendingPermissionRequest = null;
                    return;
                }
                return;
            default:
                super.onPermissionRequestCanceled(permissionRequest);
                return;
        }
    }

    @Override // android.webkit.WebChromeClient
    public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
        switch (this.kind) {
            case 1:
                Intrinsics.checkNotNullParameter(origin, "origin");
                Intrinsics.checkNotNullParameter(callback, "callback");
                MainActivity mainActivity = this.activity;
                // The fine and coarse location group is requested on the UI thread, and ValueListener
                // (mode 3) answers the callback with the grant. The callback is not invoked here.
                mainActivity.runOnUiThread(() -> mainActivity.requestPermissionGroups(Collections.singletonList(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}), new ValueListener(callback, 3, origin)));
                return;
            default:
                super.onGeolocationPermissionsShowPrompt(origin, callback);
                return;
        }
    }

    @Override // android.webkit.WebChromeClient
    public final void onProgressChanged(WebView webView, int progress) {
        switch (this.kind) {
            case 0:
                Intrinsics.checkNotNullParameter(webView, "view");
                MainActivity mainActivity = this.activity;
                // Values from 1 to 99 show the bar and set its progress. A value of 0 or 100 hides
                // it, so the bar disappears when progress reaches 100.
                if (1 <= progress && progress < 100) {
                    View extBar = mainActivity.extBar;
                    if (extBar == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("extBar");
                        throw null;
                    }
                    extBar.setVisibility(View.VISIBLE);
                    ProgressBar extProgressBar = mainActivity.extBar;
                    if (extProgressBar != null) {
                        extProgressBar.setProgress(progress);
                        return;
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("extBar");
                        throw null;
                    }
                }
                View idleExtBar = mainActivity.extBar;
                if (idleExtBar != null) {
                    // Hidden as INVISIBLE, not GONE, so the ext bar keeps its space in the layout.
                    idleExtBar.setVisibility(View.INVISIBLE);
                    return;
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("extBar");
                    throw null;
                }
            default:
                Intrinsics.checkNotNullParameter(webView, "view");
                if (1 <= progress && progress < 100) {
                    View bar = this.activity.bar;
                    if (bar == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("bar");
                        throw null;
                    }
                    bar.setVisibility(View.VISIBLE);
                    ProgressBar loadingBar = this.activity.bar;
                    if (loadingBar != null) {
                        loadingBar.setProgress(progress);
                        return;
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("bar");
                        throw null;
                    }
                }
                View idleBar = this.activity.bar;
                if (idleBar != null) {
                    // The main loading bar is set to GONE when it is idle.
                    idleBar.setVisibility(View.GONE);
                    return;
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("bar");
                    throw null;
                }
        }
    }

    @Override // android.webkit.WebChromeClient
    public void onReceivedTitle(WebView webView, String title) {
        switch (this.kind) {
            case 0:
                Intrinsics.checkNotNullParameter(webView, "view");
                // Null titles, blank titles, and titles starting with "about:" are
                // ignored, so extTitle keeps the last real title. For example, loading about:blank
                // leaves it unchanged.
                if (title == null || StringsKt.isBlank(title) || title.startsWith("about:")) {
                    return;
                }
                TextView extTitle = this.activity.extTitle;
                if (extTitle != null) {
                    extTitle.setText(title);
                    return;
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("extTitle");
                    throw null;
                }
            default:
                super.onReceivedTitle(webView, title);
                return;
        }
    }

    @Override // android.webkit.WebChromeClient
    public final void onShowCustomView(View view, CustomViewCallback callback) {
        switch (this.kind) {
            case 0:
                Intrinsics.checkNotNullParameter(view, "view");
                Intrinsics.checkNotNullParameter(callback, "callback");
                // Kind 0 forwards to the activity's chromeClient, which must be set.
                MainChromeClient delegate = this.activity.chromeClient;
                if (delegate != null) {
                    delegate.onShowCustomView(view, callback);
                    return;
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("chromeClient");
                    throw null;
                }
            default:
                Intrinsics.checkNotNullParameter(view, "view");
                Intrinsics.checkNotNullParameter(callback, "callback");
                MainActivity mainActivity = this.activity;
                // Only one custom view is allowed at a time. A second request is answered at once
                // with onCustomViewHidden, and the existing view stays.
                if (mainActivity.customView != null) {
                    callback.onCustomViewHidden();
                    return;
                }
                mainActivity.customView = view;
                mainActivity.customViewCallback = callback;
                View web = mainActivity.web;
                if (web == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("web");
                    throw null;
                }
                // The scroll position is saved before the WebView is covered, so onHideCustomView
                // can restore it.
                mainActivity.savedScrollY = web.getScrollY();
                mainActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                WebView webView = mainActivity.web;
                if (webView == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("web");
                    throw null;
                }
                // The script returns width divided by height for the first playing video, or for
                // the first video if none is playing. It returns 0 when there is no video or its
                // height is 0. For example, a 1920x1080 video gives about 1.78, which is handed to
                // LiveCallback.
                webView.evaluateJavascript("(function(){var v=[].slice.call(document.querySelectorAll('video')).filter(function(x){return !x.paused})[0]||document.querySelector('video');return v&&v.videoHeight?(v.videoWidth/v.videoHeight):0})()", new LiveCallback(mainActivity, 1));
                ViewGroup rootFrame = mainActivity.rootFrame;
                if (rootFrame == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("fullscreen");
                    throw null;
                }
                // The full-screen view fills rootFrame, matching its parent both ways. swipe is
                // then made INVISIBLE, so it keeps its layout.
                rootFrame.addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                View frame = mainActivity.rootFrame;
                if (frame == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("fullscreen");
                    throw null;
                }
                frame.setVisibility(View.VISIBLE);
                View swipe = mainActivity.swipe;
                if (swipe == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("swipe");
                    throw null;
                }
                swipe.setVisibility(View.INVISIBLE);
                mainActivity.setFullscreenSystemBars(true);
                return;
        }
    }
}
