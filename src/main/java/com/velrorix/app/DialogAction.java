/*
 * Runs one of a PromptBuilder's callbacks for a dialog, and the integer state fixed at
 * construction chooses which one. It implements Function0, so invoke() is its entry point, and every
 * branch returns Unit.INSTANCE.
 */
package com.velrorix.app;

import android.app.Dialog;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class DialogAction extends kotlin.jvm.internal.Lambda implements Function0 {

    public final int state;
    public final Dialog dialog;
    public final PromptBuilder owner;

    public DialogAction(Dialog dialog, PromptBuilder owner, int state) {
        super(0);
        this.state = state;
        this.dialog = dialog;
        this.owner = owner;
    }

    /**
     * This constructor always uses state 0, the primaryCallback branch.
     */
    public DialogAction(PromptBuilder owner, Dialog dialog) {
        super(0);
        this.state=0;
        this.owner = owner;
        this.dialog = dialog;
    }

    // state selects which of the builder's callbacks this action fires.
    @Override
    public final Object invoke() {

        Dialog dialog = this.dialog;
        PromptBuilder dialogBuilder = owner;

        switch (state) {
            case 0: {

                // The dialog stays open when keepOpenOnPrimary is true. primaryCallback still receives
                // the dialog either way, so it may act on a dialog that is still shown.
                if (!dialogBuilder.keepOpenOnPrimary) dialog.dismiss();
                Function1 callback = dialogBuilder.primaryCallback;
                if (callback != null) callback.invoke(dialog);
                return kotlin.Unit.INSTANCE;
            }
            // State 1 is the only branch that runs dismissCallback.
            case 1: {
                dialog.dismiss();
                Function0 callback = dialogBuilder.dismissCallback;
                if (callback != null) callback.invoke();
                return kotlin.Unit.INSTANCE;
            }
            // States 2 and 3 and any other value behave the same: dismiss, then run
            // secondaryCallback if it is set.
            case 2: {
                dialog.dismiss();
                Function0 callback = dialogBuilder.secondaryCallback;
                if (callback != null) callback.invoke();
                return kotlin.Unit.INSTANCE;
            }
            case 3: {
                dialog.dismiss();
                Function0 callback = dialogBuilder.secondaryCallback;
                if (callback != null) callback.invoke();
                return kotlin.Unit.INSTANCE;
            }
            default: {
                dialog.dismiss();
                Function0 callback = dialogBuilder.secondaryCallback;
                if (callback != null) callback.invoke();
                return kotlin.Unit.INSTANCE;
            }
        }
    }
}
