/*
 * Reports a dialog becoming visible by passing the dialog captured at construction to the
 * builder's itemCallback, which is looked up at show time.
 */
package com.velrorix.app;

import android.app.Dialog;
import android.content.DialogInterface;

import M1.l_2;

public final class DialogShowListener implements DialogInterface.OnShowListener {
    public final DialogBuilder owner;
    public final Dialog dialog;

    public DialogShowListener(DialogBuilder owner, Dialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public final void onShow(DialogInterface dialogInterface) {
        DialogBuilder dialogBuilder = owner;
        // The captured dialog is used, not the DialogInterface argument that Android passes in.
        Dialog dialog = this.dialog;
        l_2 errorCallback = dialogBuilder.itemCallback;
        if (errorCallback != null) {
            errorCallback.c(dialog);
        }
    }
}
