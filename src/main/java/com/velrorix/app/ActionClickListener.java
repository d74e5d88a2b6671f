/*
 * Click listener that runs a stored M1.a_2 action, which takes no argument, each time its view is
 * tapped.
 */
package com.velrorix.app;

import android.view.View;

public final class ActionClickListener implements View.OnClickListener {
    public final int kind;
    public final M1.a_2 handler;

    /**
     * handler is checked against null with N1.d_2.e on each click, not here in the constructor.
     */
    public ActionClickListener(M1.a_2 action, int kind) {
        this.kind = kind;
        this.handler = action;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Every kind calls handler.a(). Kinds differ only in the name string passed to N1.d_2.e,
        // so an unlisted kind falls into default and behaves the same.
        switch (this.kind) {
            case 0:
                M1.a_2 callback = this.handler;
                N1.d_2.e(callback, "$onTap");
                callback.a();
                return;
            case 1:
                M1.a_2 callback2 = this.handler;
                N1.d_2.e(callback2, "$onTap");
                callback2.a();
                return;
            case 2:
                M1.a_2 callback3 = this.handler;
                N1.d_2.e(callback3, "$onClick");
                callback3.a();
                return;
            case 3:
                M1.a_2 callback4 = this.handler;
                N1.d_2.e(callback4, "$onClick");
                callback4.a();
                return;
            case 4:
                M1.a_2 callback5 = this.handler;
                N1.d_2.e(callback5, "$onClick");
                callback5.a();
                return;
            default:
                M1.a_2 callback6 = this.handler;
                N1.d_2.e(callback6, "$onClick");
                callback6.a();
                return;
        }
    }
}
