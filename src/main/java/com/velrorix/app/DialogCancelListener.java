/*
 * Forwards a dialog cancel to the owning builder's closeCallback, which is read when the cancel
 * happens rather than when the listener is created.
 */
package com.velrorix.app;

import android.content.DialogInterface;

import kotlin.jvm.functions.Function0;

public final class DialogCancelListener implements DialogInterface.OnCancelListener {
    public final PromptBuilder owner;

    public DialogCancelListener(PromptBuilder owner) {
        this.owner = owner;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        Function0 callback = owner.closeCallback;
        if (callback != null) {
            callback.invoke();
        }
    }
}
