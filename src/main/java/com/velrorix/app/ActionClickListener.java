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
                Intrinsics.checkNotNullParameter(this.handler, "$onTap");
                this.handler.invoke();
                return;
            case 1:
                Intrinsics.checkNotNullParameter(this.handler, "$onTap");
                this.handler.invoke();
                return;
            case 2:
                Intrinsics.checkNotNullParameter(this.handler, "$onClick");
                this.handler.invoke();
                return;
            case 3:
                Intrinsics.checkNotNullParameter(this.handler, "$onClick");
                this.handler.invoke();
                return;
            case 4:
                Intrinsics.checkNotNullParameter(this.handler, "$onClick");
                this.handler.invoke();
                return;
            default:
                Intrinsics.checkNotNullParameter(this.handler, "$onClick");
                this.handler.invoke();
                return;
        }
    }
}
