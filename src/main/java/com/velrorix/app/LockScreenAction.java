/*
 * No-argument actions for the app lock's buttons and dialog dismissals, where kind chooses what
 * happens to the AppLockManager. Several kinds share a body: 0, 5 and 6 only clear ready, and 1
 * and 2 both open the unlock prompt.
 */
package com.velrorix.app;

public final class LockScreenAction extends N1.e_2 implements M1.a_2 {

    public final int kind;
    public final AppLockManager lock;

    public LockScreenAction(AppLockManager appLockManager, int i) {
        super();
        this.kind = i;
        this.lock = appLockManager;
    }

    @Override // M1.a_2
    public final Object a() {
        AppLockManager appLockManager;
        switch (this.kind) {
            case 0:
                // With ready cleared, a later PIN confirmation goes through the auto-lock dialog
                // instead of being saved at once.
                this.lock.ready = false;
                return D1.e_2.c;
            case 1:
                this.lock.promptUnlock();
                return D1.e_2.c;
            case 2:
                this.lock.promptUnlock();
                return D1.e_2.c;
            case 3:
                appLockManager = this.lock;
                // pendingSetup is cleared before the unlock prompt opens.
                appLockManager.pendingSetup = false;
                appLockManager.promptUnlock();
                return D1.e_2.c;
            case 4:
                appLockManager = this.lock;
                // Biometric setup stores "bio" as the pending method with empty salt and hash
                // fields, matching how PIN setup fills these fields before opening the same
                // auto-lock dialog.
                appLockManager.pendingText = "bio";
                appLockManager.noteText = "";
                appLockManager.labelText = "";
                AppLockManager.showAutoLockDialog(appLockManager, true);
                return D1.e_2.c;
            case 5:
                this.lock.ready = false;
                return D1.e_2.c;
            case 6:
                this.lock.ready = false;
                return D1.e_2.c;
            case 7:
                appLockManager = this.lock;
                // Backspace does nothing while attempts are blocked or no digit has been entered;
                // otherwise it drops the last character, so "123" becomes "12", and refreshes the
                // dots.
                if (appLockManager.canAttempt && appLockManager.enteredPin.length() != 0) {
                    String pin = appLockManager.enteredPin;
                    String trimmed = pin.substring(0, pin.length() - 1);
                    N1.d_2.d(trimmed, "substring(...)");
                    appLockManager.enteredPin = trimmed;
                    appLockManager.updateDots();
                }
                return D1.e_2.c;
            default:
                appLockManager = this.lock;
                // Any other kind dismisses the lock overlay.
                appLockManager.dismissOverlay();
                return D1.e_2.c;
        }
    }
}
