/*
 * Handles a tap on a dialog row. Rows built with both a SwitchView and its Boolean state flip the
 * switch and defer the follow-up through DeferredDialogTask. Plain rows dismiss the dialog at once
 * and report their position to the builder's rowCallback.
 */
package com.velrorix.app;

import android.app.Dialog;
import android.view.View;
import android.widget.LinearLayout;

import kotlin.jvm.functions.Function1;
import com.velrorix.app.DeferredDialogTask;

public final class RowToggleClickListener implements View.OnClickListener {

    public final SwitchView toggle;
    public final Boolean on;
    public final LinearLayout row;
    public final Dialog dialog;
    public final PromptBuilder owner;
    public final int position;

    public RowToggleClickListener(SwitchView toggle, Boolean on, LinearLayout row,
                                  Dialog dialog, PromptBuilder owner, int position) {
        this.toggle = toggle;
        this.on = on;
        this.row = row;
        this.dialog = dialog;
        this.owner = owner;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        // Rows with a switch flip it first and act after a short delay.
        if (toggle != null && on != null) {
            // The new state is the opposite of the value captured at construction, not one read
            // back from the switch.
            toggle.setOn(!on);
            // Disabling clicks keeps repeat taps from posting more tasks during the 220 ms wait.
            row.setClickable(false);
            row.postDelayed(new DeferredDialogTask(dialog, owner, position, 3), 220L);
            return;
        }

        dialog.dismiss();
        Function1 rowCallback = owner.rowCallback;
        if (rowCallback != null) {
            rowCallback.invoke(position);
        }
    }
}
