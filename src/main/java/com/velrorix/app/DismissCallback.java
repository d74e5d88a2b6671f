/*
 * Closes a dialog, then reports a fixed index to the owning builder's itemClickCallback if one is
 * set. invoke() returns Unit.INSTANCE.
 */
package com.velrorix.app;

import android.app.Dialog;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class DismissCallback extends kotlin.jvm.internal.Lambda implements Function0 {
    public final Dialog dialog;
    public final PromptBuilder owner;
    public final int index;

    public DismissCallback(Dialog dialog, PromptBuilder owner, int index) {
        super(0);
        this.dialog = dialog;
        this.owner = owner;
        this.index = index;
    }


    @Override
    public final Object invoke() {
        // The dialog is dismissed whether or not itemClickCallback is set.
        this.dialog.dismiss();
        Function1 callback = this.owner.itemClickCallback;
        if (callback != null) {
            callback.invoke(this.index);
        }
        return kotlin.Unit.INSTANCE;
    }
}
