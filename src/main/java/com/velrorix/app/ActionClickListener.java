/*
 * Click listener that runs a stored Function0 action, which takes no argument, each time its view is
 * tapped.
 */
package com.velrorix.app;

import android.view.View;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class ActionClickListener implements View.OnClickListener {
    public final int kind;
    public final Function0 handler;

    /**
     * handler is checked against null with Intrinsics.checkNotNullParameter on each click, not here in
     * the constructor.
     */
    public ActionClickListener(Function0 action, int kind) {
        this.kind = kind;
        this.handler = action;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Every kind calls handler.invoke(). Kinds differ only in the name string passed to the check,
        // so an unlisted kind falls into default and behaves the same.
        switch (this.kind) {
            case 0:
                Function0 callback = this.handler;
                Intrinsics.checkNotNullParameter(callback, "$onTap");
                callback.invoke();
                return;
            case 1:
                Function0 callback2 = this.handler;
                Intrinsics.checkNotNullParameter(callback2, "$onTap");
                callback2.invoke();
                return;
            case 2:
                Function0 callback3 = this.handler;
                Intrinsics.checkNotNullParameter(callback3, "$onClick");
                callback3.invoke();
                return;
            case 3:
                Function0 callback4 = this.handler;
                Intrinsics.checkNotNullParameter(callback4, "$onClick");
                callback4.invoke();
                return;
            case 4:
                Function0 callback5 = this.handler;
                Intrinsics.checkNotNullParameter(callback5, "$onClick");
                callback5.invoke();
                return;
            default:
                Function0 callback6 = this.handler;
                Intrinsics.checkNotNullParameter(callback6, "$onClick");
                callback6.invoke();
                return;
        }
    }
}
