/*
 * Runs one of a DialogBuilder's callbacks for a dialog, and the integer state fixed at
 * construction chooses which one. It implements a_2, so a() is its entry point, and every branch
 * returns D1.e_2.c.
 */
package com.velrorix.app;

import android.app.Dialog;

import M1.a_2;
import M1.l_2;

public final class DialogAction extends N1.e_2 implements a_2 {

    public final int state;
    public final Dialog dialog;
    public final DialogBuilder owner;

    public DialogAction(Dialog dialog, DialogBuilder owner, int state) {
        super();
        this.state = state;
        this.dialog = dialog;
        this.owner = owner;
    }

    /**
     * This constructor always uses state 0, the primaryCallback branch.
     */
    public DialogAction(DialogBuilder owner, Dialog dialog) {
        super();
        this.state=0;
        this.owner = owner;
        this.dialog = dialog;
    }

    // state selects which of the builder's callbacks this action fires.
    @Override
    public final Object a() {

        Dialog dialog = this.dialog;
        DialogBuilder dialogBuilder = owner;

        switch (state) {
            case 0: {

                // The dialog stays open when primaryFilled is true. primaryCallback still receives
                // the dialog either way, so it may act on a dialog that is still shown.
                if (!dialogBuilder.primaryFilled) dialog.dismiss();
                l_2 errorCallback = dialogBuilder.primaryCallback;
                if (errorCallback != null) errorCallback.c(dialog);
                return D1.e_2.c;
            }
            // State 1 is the only branch that runs dismissCallback.
            case 1: {
                dialog.dismiss();
                a_2 callback = dialogBuilder.dismissCallback;
                if (callback != null) callback.a();
                return D1.e_2.c;
            }
            // States 2 and 3 and any other value behave the same: dismiss, then run
            // secondaryCallback if it is set.
            case 2: {
                dialog.dismiss();
                a_2 callback = dialogBuilder.secondaryCallback;
                if (callback != null) callback.a();
                return D1.e_2.c;
            }
            case 3: {
                dialog.dismiss();
                a_2 callback = dialogBuilder.secondaryCallback;
                if (callback != null) callback.a();
                return D1.e_2.c;
            }
            default: {
                dialog.dismiss();
                a_2 callback = dialogBuilder.secondaryCallback;
                if (callback != null) callback.a();
                return D1.e_2.c;
            }
        }
    }
}
