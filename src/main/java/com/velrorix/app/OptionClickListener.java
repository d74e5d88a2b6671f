/*
 * Handles a tap on one option of a builder's dialog: it records the option's index in the builder,
 * reports the index, then runs the supplied action.
 */
package com.velrorix.app;

import android.view.View;

import M1.a_2;
import M1.l_2;
import callbacks.ActionCallback;

public final class OptionClickListener implements View.OnClickListener {
    public final DialogBuilder owner;
    public final int index;
    public final a_2 paint;

    public OptionClickListener(DialogBuilder owner, int index, ActionCallback actionCallback) {
        this.owner = owner;
        this.index = index;
        paint = actionCallback;
    }

    @Override
    public final void onClick(View view) {

        DialogBuilder dialogBuilder = owner;
        a_2 callback = this.paint;
        int selectedIndex = index;
        // maxRows is written before optionCallback runs, so the callback already sees the new
        // index in the builder.
        dialogBuilder.maxRows = selectedIndex;
        l_2 errorCallback = dialogBuilder.optionCallback;
        if (errorCallback != null) {
            errorCallback.c(selectedIndex);
        }
        // The action runs even when optionCallback is absent.
        callback.a();
    }
}
