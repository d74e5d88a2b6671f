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
    public final Function0 action;

    public OptionClickListener(PromptBuilder owner, int index, ActionCallback actionCallback) {
        this.owner = owner;
        this.index = index;
        action = actionCallback;
    }

    @Override
    public final void onClick(View view) {
        // selectedOption is written before optionCallback runs, so the callback already sees the new
        // index in the builder.
        owner.selectedOption = index;
        Function1 optionCallback = owner.optionCallback;
        if (optionCallback != null) {
            optionCallback.invoke(index);
        }
        // The action runs even when optionCallback is absent.
        action.invoke();
    }
}
