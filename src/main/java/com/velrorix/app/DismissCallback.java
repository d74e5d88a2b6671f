/*
 * Closes a dialog, then reports a fixed index to the owning builder's cancelCallback if one is
 * set. a() returns D1.e_2.c.
 */
package com.velrorix.app;

import android.app.Dialog;

import M1.a_2;
import M1.l_2;

public final class DismissCallback extends N1.e_2 implements a_2 {
    public final Dialog dialog;
    public final DialogBuilder owner;
    public final int index;

    public DismissCallback(Dialog dialog, DialogBuilder owner, int index) {
        this.dialog = dialog;
        this.owner = owner;
        this.index = index;
    }


    @Override
    public final Object a() {
        // The dialog is dismissed whether or not cancelCallback is set.
        this.dialog.dismiss();
        l_2 errorCallback = this.owner.cancelCallback;
        if (errorCallback != null) {
            errorCallback.c(this.index);
        }
        return D1.e_2.c;
    }
}
