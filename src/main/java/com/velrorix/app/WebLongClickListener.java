/*
 * Handles a long press on the webview. When the hit test finds an image with a non-empty URL, and
 * neither the lock, a custom view nor menu suppression blocks it, the touch point is filled into
 * the activity's check script and the script is evaluated. ImageMenuCallback then decides whether
 * the menu shows, while returning true consumes the press either way.
 */
package com.velrorix.app;

import android.view.View;
import android.webkit.WebView;

import kotlin.text.StringsKt;

/**
 * Presses and holds on the webview.
 */
public final class WebLongClickListener implements View.OnLongClickListener {
    public final MainActivity activity;

    public WebLongClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onLongClick(View view) {
        MainActivity activity = this.activity;
        WebView.HitTestResult result = activity.web.getHitTestResult();
        String imageUrl = result.getExtra();
        // getExtra can return null, and turning it into an empty string lets the length check
        // below reject that case too.
        if (imageUrl == null) {
            imageUrl = "";
        }

        // Only images and image links get the menu.
        if (result.getType() != WebView.HitTestResult.IMAGE_TYPE && result.getType() != WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
            return false;
        }
        if (imageUrl.length() <= 0) {
            return false;
        }
        if (activity.lock.dialogShowing || activity.customView != null || activity.menuSuppressed) {
            return false;
        }
        // The page script answers "true" when it handles the press at the touch point itself.
        String scriptWithX = StringsKt.replace(activity.pipCheckScript,
                "__X__", String.valueOf(activity.touchX), false);
        // The recorded touch coordinates replace the markers as plain numbers, so with touchX 120
        // and touchY 340 a script containing "__X__,__Y__" becomes "120,340".
        String script = StringsKt.replace(scriptWithX,
                "__Y__", String.valueOf(activity.touchY), false);
        activity.web.evaluateJavascript(script, new ImageMenuCallback(activity, imageUrl));
        return true;
    }
}
