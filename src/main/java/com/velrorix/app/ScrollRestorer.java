/*
 * Restores a saved vertical scroll position on the webview, but does nothing while a custom view
 * is showing and only ever scrolls down toward the target.
 */
package com.velrorix.app;

import android.view.View;

/** Scrolls the webview down to a saved position unless a custom view is showing. */
public final class ScrollRestorer implements Runnable {
    public final MainActivity activity;
    public final int targetScrollY;

    public ScrollRestorer(MainActivity activity, int targetScrollY) {
        this.activity = activity;
        this.targetScrollY = targetScrollY;
    }

    @Override
    public final void run() {
        MainActivity activity = this.activity;
        if (activity.customView != null)
            return;
        View web = activity.web;
        int target = this.targetScrollY;
        // The 50-pixel slack ignores small gaps: with a target of 1000, a scrollY of 960 is left
        // alone while 900 jumps to 1000, and a view already past the target is never pulled back.
        if (web.getScrollY() < target - 50) {
            web.scrollTo(web.getScrollX(), target);
        }
    }
}
