/*
 * Forwards a dialog cancel to the owning builder's closeCallback, which is read when the cancel
 * happens rather than when the listener is created.
 */
package com.velrorix.app;

import android.content.DialogInterface;

import M1.a_2;

public final class DialogCancelListener implements DialogInterface.OnCancelListener {
    public final DialogBuilder owner;

    public DialogCancelListener(DialogBuilder owner) {
        this.owner = owner;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        DialogBuilder dialogBuilder = owner;
        a_2 callback = dialogBuilder.closeCallback;
        if (callback != null) {
            callback.a();
        }
    }
}
