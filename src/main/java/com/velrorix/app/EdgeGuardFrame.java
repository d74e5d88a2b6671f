/*
 * Lets its children receive touches, except for gestures that start in an edge zone and move
 * inward: up from the bottom 64 dp, right from the left 40 dp, or left from the right 40 dp.
 * onInterceptTouchEvent records the down point and its zone, then watches moves. Once the motion
 * passes the touch slop in the inward direction, with that axis dominant, it returns true, so the
 * rest of the gesture goes to onTouchEvent. Up and cancel clear the state in both methods.
 */
package com.velrorix.app;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public final class EdgeGuardFrame extends FrameLayout {

    public final float density;
    public final int touchSlop;

    public float downX;
    public float downY;
    // 0 = aucun bord, 1 = bas, 2 = gauche, 3 = droite
    public int edge;
    public boolean dragging;

    public EdgeGuardFrame(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.density = getResources().getDisplayMetrics().density;
        this.touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                this.dragging = false;
                this.downX = ev.getX();
                this.downY = ev.getY();
                float zone = 40f * this.density;
                // The bottom zone is checked first, so a down in a bottom corner counts as bottom
                // (1).
                this.edge = (ev.getY() > getHeight() - 64f * this.density) ? 1
                    : (ev.getX() < zone) ? 2
                    : (ev.getX() > getWidth() - zone) ? 3 : 0;
                return false;
            case MotionEvent.ACTION_MOVE:
                if (!this.dragging && this.edge != 0) {
                    float dx = ev.getX() - this.downX;
                    float dy = ev.getY() - this.downY;
                    switch (this.edge) {
                        case 1:
                            // A negative dy means upward motion. A swipe that is mostly sideways
                            // never triggers.
                            if (dy < -this.touchSlop && Math.abs(dy) > Math.abs(dx)) this.dragging = true;
                            break;
                        case 2:
                            if (dx > this.touchSlop && Math.abs(dx) > Math.abs(dy)) this.dragging = true;
                            break;
                        // Edge 3, the right side, needs a leftward move.
                        default:
                            if (dx < -this.touchSlop && Math.abs(dx) > Math.abs(dy)) this.dragging = true;
                            break;
                    }
                }
                return this.dragging;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                this.dragging = false;
                this.edge = 0;
                return false;
            default:
                // Other actions, such as a second pointer, keep the current decision.
                return this.dragging;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_UP || ev.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            this.dragging = false;
            this.edge = 0;
        }
        // Returning true also claims any gesture that no child took at ACTION_DOWN. The events are
        // consumed here with no further effect.
        return true;
    }

}
