/*
 * Routes one-argument callbacks from the app lock's dialogs and pickers to an AppLockManager. The
 * kind given to the constructor picks which branch of c runs. The argument type depends on kind: a
 * Number for kinds 0 and 5, a String for kind 1 and the default branch, and a Dialog for kinds 2
 * to 4. Every branch returns the same D1.e_2.c value, so callers get nothing back that depends on
 * the branch taken.
 */
package com.velrorix.app;

import android.app.Dialog;
import android.widget.TextView;

public final class LockScreenCallback extends N1.e_2 implements M1.l_2 {

    public final int kind;
    public final AppLockManager lock;

    public LockScreenCallback(AppLockManager appLockManager, int i) {
        super();
        this.kind = i;
        this.lock = appLockManager;
    }

    @Override // M1.l_2
    public final Object c(Object obj) {
        switch (this.kind) {
            case 0:
                int intValue = ((Number) obj).intValue();
                // The index is stored as given, with no range check here.
                this.lock.timeoutIndex = intValue;
                return D1.e_2.c;
            case 1:
                String message = (String) obj;
                N1.d_2.e(message, "m");
                // An empty message is dropped, so no blank toast is shown.
                if (message.length() > 0) {
                    this.lock.showToast(message);
                }
                return D1.e_2.c;
            case 2:
                N1.d_2.e((Dialog) obj, "it");
                AppLockManager.showUnlockMethodPicker(this.lock);
                return D1.e_2.c;
            case 3:
                N1.d_2.e((Dialog) obj, "it");
                AppLockManager appLockManager = this.lock;
                // ready is set before PIN setup opens; when PatternSetupCallback kind 2 later sees
                // ready true, it writes the confirmed PIN straight to prefs instead of going
                // through the auto-lock dialog.
                appLockManager.ready = true;
                AppLockManager.showPinSetup(appLockManager);
                return D1.e_2.c;
            case 4:
                N1.d_2.e((Dialog) obj, "it");
                AppLockManager.showUnlockMethodPicker(this.lock);
                return D1.e_2.c;
            case 5:
                int choice = ((Number) obj).intValue();
                AppLockManager manager = this.lock;
                // Choice 0 turns the lock off, 1 opens the auto-lock dialog, and any other value
                // returns to the unlock method picker; for example, 2 reopens the picker.
                if (choice != 0) {
                    if (choice != 1) {
                        AppLockManager.showUnlockMethodPicker(manager);
                    } else {
                        AppLockManager.showAutoLockDialog(manager, false);
                    }
                } else {
                    manager.clearLock();
                    manager.showToast(AppLockManager.localize("App lock is off", "Verrouillage désactivé", "Bloqueo desactivado", "Blocco disattivato"));
                }
                return D1.e_2.c;
            default:
                String status = (String) obj;
                N1.d_2.e(status, "m");
                // Empty status text leaves statusView unchanged, and a null statusView is skipped.
                if (status.length() > 0) {
                    TextView textView = this.lock.statusView;
                    if (textView != null) {
                        textView.setText(status);
                    }
                }
                return D1.e_2.c;
        }
    }
}
