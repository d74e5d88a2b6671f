/*
 * Handles a tap on one option of a builder's dialog: it records the option's index in the builder,
 * reports the index, then runs the supplied action.
 */
package com.velrorix.app;

import android.view.View;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import com.velrorix.app.ActionCallback;

public final class OptionClickListener implements View.OnClickListener {
    public final PromptBuilder owner;
    public final int index;
    public final Function0 paint;

    public OptionClickListener(PromptBuilder owner, int index, ActionCallback actionCallback) {
        this.owner = owner;
        this.index = index;
        paint = actionCallback;
    }

    @Override
    public final void onClick(View view) {

        PromptBuilder dialogBuilder = owner;
        Function0 callback = this.paint;
        int selectedIndex = index;
        // maxRows is written before optionCallback runs, so the callback already sees the new
        // index in the builder.
        dialogBuilder.maxRows = selectedIndex;
        Function1 errorCallback = dialogBuilder.optionCallback;
        if (errorCallback != null) {
            errorCallback.invoke(selectedIndex);
        }
        // The action runs even when optionCallback is absent.
        callback.invoke();
    }
}
