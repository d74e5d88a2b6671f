/*
 * Records the latest touch position on MainActivity for other code to read, without consuming the
 * event.
 */
package com.velrorix.app;

import kotlin.jvm.internal.Intrinsics;

import android.view.MotionEvent;
import android.view.View;

public final class MainActivityTouchListener implements View.OnTouchListener {
    public final MainActivity activity;

    public MainActivityTouchListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override // android.view.View.OnTouchListener
    public final boolean onTouch(View view, MotionEvent event) {
        MainActivity mainActivity = this.activity;
        Intrinsics.checkNotNullParameter(mainActivity, "this$0");
        mainActivity.touchX = event.getX();
        mainActivity.touchY = event.getY();
        // Returning false lets the view handle the touch as usual; the coordinates are relative to
        // the touched view.
        return false;
    }
}
