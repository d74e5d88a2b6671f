/*
 * One callback class serving several roles. Its two-argument invoke always starts a download for a
 * URL and name. Its one-argument invoke branches on mode to open the Play listing for the system
 * WebView, save a push token, open this app's settings page, or route a link to the webview or the
 * extension panel. Both return Unit.INSTANCE.
 */
package com.velrorix.app;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.Serializable;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;
import kotlin.text.StringsKt;

/** Callbacks for downloads, dialogs, push tokens and links. */
public final class ActionHandler extends Lambda<Unit> implements Function1<Object, Unit>, Function2<Object, Object, Unit> {
    // 0 = open WebView on Play, 1 = store push token, 2 = open app settings, other = open link
    public final int mode;
    public final MainActivity activity;

    public ActionHandler(MainActivity activity, int mode) {
        super(mode == 3 ? 2 : 1);
        this.mode = mode;
        this.activity = activity;
    }

    @Override public Unit invoke(Object p, Object q) {
        String url = (String) p, name = (String) q;
        // This path ignores mode entirely and always passes false and true as the two flags.
        activity.startDownload(url, name, false, true);
        return Unit.INSTANCE;
    }

    @Override public Unit invoke(Object input) {
        switch (this.mode) {
            case 0: {
                try {
                    Intent intent = new Intent("android.intent.action.VIEW",
                            Uri.parse("market://details?id=com.google.android.webview"));
                    activity.startActivity(intent);
                } catch (Exception e) {
                    // No handler for the Play link; nothing else to do.
                }
                break;
            }
            case 1: {
                String token = (String) input;
                // The token goes under key "fcm" in the private "bang" preferences. apply writes
                // asynchronously and replaces any earlier token.
                activity.getSharedPreferences("bang", Context.MODE_PRIVATE).edit().putString("fcm", token).apply();
                break;
            }
            case 2: {
                // The flag is set before startActivity, so it is already true by the time the
                // settings screen covers this activity.
                activity.lock.skipNext = true;
                activity.startActivity(new Intent("android.settings.APPLICATION_DETAILS_SETTINGS",
                        Uri.fromParts("package", activity.getPackageName(), null)));
                break;
            }
            default: {
                String url = (String) input;
                Uri uri = Uri.parse(url);
                String host = uri.getHost();
                if (host == null)
                    host = "";
                // Matching is exact for the site itself and by suffix for subdomains. For example,
                // "m.mediahub.example" loads in the webview, while "mediahub.example.org" or a
                // link without a host goes to the extension panel.
                boolean isOwn = host.equals("mediahub.example")
                        || StringsKt.endsWith(host, ".mediahub.example", false);
                if (isOwn) {
                    activity.web.loadUrl(url);
                } else {
                    activity.openExtensionPanel(url);
                }
                break;
            }
        }
        return Unit.INSTANCE;
    }
}
