/*
 * Press feedback for PromptBuilder's buttons and rows: the view dims while a finger is down and
 * returns to full opacity on release or cancel. It never consumes the event, so clicks still fire.
 */
package com.velrorix.app;

import android.view.MotionEvent;
import android.view.View;

public final class PressTouchListener implements View.OnTouchListener {
    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            view.setAlpha(0.7f);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            view.setAlpha(1.0f);
        }
        return false;
    }
}
