/*
 * Reports a dialog becoming visible by passing the dialog captured at construction to the
 * builder's showCallback, which is looked up at show time.
 */
package com.velrorix.app;

import android.app.Dialog;
import android.content.DialogInterface;

import kotlin.jvm.functions.Function1;

public final class DialogShowListener implements DialogInterface.OnShowListener {
    public final PromptBuilder owner;
    public final Dialog dialog;

    public DialogShowListener(PromptBuilder owner, Dialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public final void onShow(DialogInterface dialogInterface) {
        // The captured dialog is used, not the DialogInterface argument that Android passes in.
        Dialog dialog = this.dialog;
        Function1 callback = owner.showCallback;
        if (callback != null) {
            callback.invoke(dialog);
        }
    }
}
