/*
 * Removes a SplashView in two steps. Action 0 fades the view's alpha to 0 over 260 ms and sets a
 * new FadeOutTask with action 1 as the animation's end action. That second task detaches the view
 * from its parent.
 */
package com.velrorix.app;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

public final class FadeOutTask implements Runnable {

    // 0 = fade out, otherwise remove the view from its parent
    public final int action;
    public final SplashView view;

    public FadeOutTask(SplashView view, int action) {
        this.action = action;
        this.view = view;
    }

    @Override
    public final void run() {
        switch (this.action) {
            case 0:
                SplashView splashView = this.view;
                splashView.animate().alpha(0.0f).setDuration(260L).withEndAction(new FadeOutTask(splashView, 1)).start();
                break;
            default:
                View view = this.view;
                ViewParent parent = view.getParent();
                // A view with no parent, or with a parent that is not a ViewGroup, is left where
                // it is.
                ViewGroup parentGroup = parent instanceof ViewGroup ? (ViewGroup) parent : null;
                if (parentGroup != null) {
                    parentGroup.removeView(view);
                    return;
                }
                return;
        }
    }
}
