/*
 * No-argument actions for the app lock's buttons and dialog dismissals, where kind chooses what
 * happens to the AppLockManager. Several kinds share a body: 0, 5 and 6 only clear pinUpgradePending, and 1
 * and 2 both open the unlock prompt.
 */
package com.velrorix.app;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class LockScreenAction extends Lambda<Unit> implements Function0<Unit> {

    public final int kind;
    public final AppLockManager lock;

    public LockScreenAction(AppLockManager lock, int kind) {
        super(0);
        this.kind = kind;
        this.lock = lock;
    }

    @Override // Function0
    public final Unit invoke() {
        switch (this.kind) {
            case 0:
                // With pinUpgradePending cleared, a later PIN confirmation goes through the full
                // setup (method, salt and hash, then the interval picker) instead of only replacing
                // the PIN.
                this.lock.pinUpgradePending = false;
                return Unit.INSTANCE;
            case 1:
                this.lock.unlockWithBiometric();
                return Unit.INSTANCE;
            case 2:
                this.lock.unlockWithBiometric();
                return Unit.INSTANCE;
            case 3:
                // bioPending is cleared before the unlock prompt opens, so the next resume does
                // not start a second prompt.
                this.lock.bioPending = false;
                this.lock.unlockWithBiometric();
                return Unit.INSTANCE;
            case 4:
                // Biometric setup turns the lock on with the "bio" method at once and then opens
                // the interval picker.
                this.lock.prefs.edit().putBoolean("on", true)
                        .putString("method", "bio")
                        .apply();
                this.lock.showIntervalPicker(true);
                return Unit.INSTANCE;
            case 5:
                this.lock.pinUpgradePending = false;
                return Unit.INSTANCE;
            case 6:
                this.lock.pinUpgradePending = false;
                return Unit.INSTANCE;
            case 7:
                // Backspace does nothing while attempts are blocked or no digit has been entered;
                // otherwise it drops the last character, so "123" becomes "12", and refreshes the
                // dots.
                if (this.lock.inputAllowed && this.lock.enteredPin.length() != 0) {
                    String pin = this.lock.enteredPin;
                    String trimmed = pin.substring(0, pin.length() - 1);
                    Intrinsics.checkNotNullExpressionValue(trimmed, "substring(...)");
                    this.lock.enteredPin = trimmed;
                    this.lock.updateDots();
                }
                return Unit.INSTANCE;
            default:
                // Any other kind dismisses the lock overlay.
                this.lock.dismissOverlay();
                return Unit.INSTANCE;
        }
    }
}
