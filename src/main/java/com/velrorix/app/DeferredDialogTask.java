/*
 * Posted by RowToggleClickListener 220 ms after a switch row flips (kind 3), so the new switch
 * state shows before the dialog closes: dismisses the dialog, then reports the row position to the
 * builder's rowCallback.
 */
package com.velrorix.app;

import android.app.Dialog;

import kotlin.jvm.functions.Function1;

public final class DeferredDialogTask implements Runnable {
    public final Dialog dialog;
    public final PromptBuilder owner;
    public final int position;
    public final int kind;

    public DeferredDialogTask(Dialog dialog, PromptBuilder owner, int position, int kind) {
        this.dialog = dialog;
        this.owner = owner;
        this.position = position;
        this.kind = kind;
    }

    @Override
    public final void run() {
        dialog.dismiss();
        Function1 callback = owner.rowCallback;
        if (callback != null) {
            callback.invoke(position);
        }
    }
}
