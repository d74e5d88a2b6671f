/*
 * Handles pattern entry on the lock screen and the start of pattern setup, depending on which
 * constructor built the instance. Kind 0 is called with the setup dialog and attaches a
 * PatternSetupCallback to its PatternView. Kind 1 checks a finished unlock pattern through
 * checkPin and either dismisses the overlay or records a wrong attempt.
 */
package com.velrorix.app;

import android.app.Dialog;
import android.widget.TextView;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class PatternInputCallback extends Lambda<Unit> implements Function1<Object, Unit> {

    public final int kind;
    public final AppLockManager lock;
    public final PatternView pattern;

    /**
     * Passing the manager first gives kind 1, the unlock check.
     */
    public PatternInputCallback(AppLockManager appLockManager, PatternView patternView) {
        super(1);
        this.kind = 1;
        this.lock = appLockManager;
        this.pattern = patternView;
    }

    @Override // Function1
    public final Unit invoke(Object argument) {
        switch (this.kind) {
            case 0:
                Dialog dialog = (Dialog) argument;
                Intrinsics.checkNotNullParameter(dialog, "d");
                this.pattern.setOnDone(new PatternSetupCallback(this.lock, this.pattern, dialog, 0));
                return Unit.INSTANCE;
            default:
                String sequence = (String) argument;
                Intrinsics.checkNotNullParameter(sequence, "seq");
                AppLockManager appLockManager = this.lock;
                boolean canAttempt = appLockManager.inputAllowed;
                PatternView patternView = this.pattern;
                // While attempts are blocked, the trace is cleared silently, without being checked
                // or counted.
                if (!canAttempt) {
                    patternView.selected.clear();
                    patternView.drawing = false;
                    patternView.error = false;
                    patternView.locked = false;
                    patternView.invalidate();
                } else if (sequence.length() < 4) {
                    TextView textView = appLockManager.statusView;
                    if (textView != null) {
                        textView.setText(AppLockManager.localize("Connect at least 4 dots", "Reliez au moins 4 points", "Conecta al menos 4 puntos", "Collega almeno 4 punti"));
                    }
                    patternView.showErrorAndReset();
                } else if (appLockManager.checkPin(sequence)) {
                    appLockManager.dismissOverlay();
                } else {
                    patternView.showErrorAndReset();
                    appLockManager.onWrongAttempt();
                }
                return Unit.INSTANCE;
        }
    }

    /**
     * Passing the view first gives kind 0, used for pattern setup.
     */
    public PatternInputCallback(PatternView patternView, AppLockManager appLockManager) {
        super(1);
        this.kind = 0;
        this.pattern = patternView;
        this.lock = appLockManager;
    }
}
