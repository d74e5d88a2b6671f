/*
 * Focuses a given text field when a dialog appears and sets the dialog window so the soft keyboard
 * shows with it. Both modes run the same steps, so the mode value changes nothing.
 */
package com.velrorix.app;

import android.app.Dialog;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class TextListener extends Lambda<Unit> implements Function1<Object, Unit> {
    public final int mode;
    public final EditText text;

    public TextListener(EditText text, int mode) {
        super(1);
        this.mode = mode;
        this.text = text;
    }

    /**
     * Called with the shown Dialog; a dialog whose window is null still gets the focus request but
     * no keyboard mode.
     */
    @Override
    public final Unit invoke(Object shownDialog) {
        switch (mode) {
            case 0:
                {
                    Dialog dialog = (Dialog) shownDialog;
                    Intrinsics.checkNotNullParameter(dialog, "d");
                    this.text.requestFocus();
                    Window window = dialog.getWindow();
                    if (window != null) {
                        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                    }
                    return Unit.INSTANCE;
                }
            default:
                {
                    Dialog dialog = (Dialog) shownDialog;
                    Intrinsics.checkNotNullParameter(dialog, "d");
                    this.text.requestFocus();
                    Window window = dialog.getWindow();
                    if (window != null) {
                        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                    }
                    return Unit.INSTANCE;
                }
        }
    }
}
