/*
 * Routes one-argument callbacks from the app lock's dialogs and pickers to an AppLockManager. The
 * kind given to the constructor picks which branch of c runs. The argument type depends on kind: a
 * Number for kinds 0 and 5, a String for kind 1 and the default branch, and a Dialog for kinds 2
 * to 4. Every branch returns Unit.INSTANCE, so callers get nothing back that depends on the
 * branch taken.
 */
package com.velrorix.app;

import android.app.Dialog;
import android.widget.TextView;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class LockScreenCallback extends Lambda<Unit> implements Function1<Object, Unit> {

    public final int kind;
    public final AppLockManager lock;

    public LockScreenCallback(AppLockManager lock, int kind) {
        super(1);
        this.kind = kind;
        this.lock = lock;
    }

    @Override // Function1
    public final Unit invoke(Object argument) {
        switch (this.kind) {
            case 0:
                // The index is stored as given, with no range check here.
                this.lock.intervalIndex = ((Number) argument).intValue();
                return Unit.INSTANCE;
            case 1:
                String message = (String) argument;
                Intrinsics.checkNotNullParameter(message, "m");
                // An empty message is dropped, so no blank toast is shown.
                if (message.length() > 0) {
                    this.lock.toast(message);
                }
                return Unit.INSTANCE;
            case 2:
                Intrinsics.checkNotNullParameter((Dialog) argument, "it");
                this.lock.showUnlockOptions();
                return Unit.INSTANCE;
            case 3:
                Intrinsics.checkNotNullParameter((Dialog) argument, "it");
                // pinUpgradePending is set before PIN setup opens; when PatternSetupCallback kind 2 later sees
                // pinUpgradePending true, it writes only the confirmed PIN to prefs instead of going through
                // the interval picker.
                this.lock.pinUpgradePending = true;
                this.lock.showPinSetup();
                return Unit.INSTANCE;
            case 4:
                Intrinsics.checkNotNullParameter((Dialog) argument, "it");
                this.lock.showUnlockOptions();
                return Unit.INSTANCE;
            case 5:
                int choice = ((Number) argument).intValue();
                AppLockManager manager = this.lock;
                // Choice 0 turns the lock off, 1 opens the auto-lock dialog, and any other value
                // returns to the unlock method picker; for example, 2 reopens the picker.
                if (choice != 0) {
                    if (choice != 1) {
                        manager.showUnlockOptions();
                    } else {
                        manager.showIntervalPicker(false);
                    }
                } else {
                    manager.clearLock();
                    manager.toast(AppLockManager.localize("App lock is off", "Verrouillage désactivé", "Bloqueo desactivado", "Blocco disattivato"));
                }
                return Unit.INSTANCE;
            default:
                String status = (String) argument;
                Intrinsics.checkNotNullParameter(status, "m");
                // Empty status text leaves statusView unchanged, and a null statusView is skipped.
                if (status.length() > 0) {
                    TextView textView = this.lock.statusView;
                    if (textView != null) {
                        textView.setText(status);
                    }
                }
                return Unit.INSTANCE;
        }
    }
}
