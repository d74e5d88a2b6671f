/*
 * Runnable that acts on an AppLockManager in one of two ways chosen by kind. Kind 0 offers, at
 * most twice, to replace a short PIN with a six-digit one. Any other kind allows unlock attempts
 * again, writes fails as 3, and resets the status prompt.
 */
package com.velrorix.app;

import android.content.SharedPreferences;
import android.widget.TextView;

import kotlin.jvm.internal.Intrinsics;

public final class PinLockTask implements Runnable {
    public final int kind;
    public final AppLockManager owner;

    public PinLockTask(AppLockManager owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            case 0:
                AppLockManager appLockManager = this.owner;
                Intrinsics.checkNotNullParameter(appLockManager, "this$0");
                // The upgrade prompt needs all of these: no dialog showing, pinUpgradePending false, lock
                // enabled, method "pin", and a PIN shorter than 6 digits, such as a 4-digit PIN.
                if (!appLockManager.dialogShowing && !appLockManager.pinUpgradePending && appLockManager.isEnabled() && appLockManager.getMethod().equals("pin") && appLockManager.getPinLength() < 6) {
                    SharedPreferences prefs = appLockManager.prefs;
                    // upgradeShown is incremented before each showing, so counts 0 and 1 show the
                    // prompt and 2 stops it. upgradeAfter is set to now plus 259200000 ms, which
                    // is 72 hours.
                    if (prefs.getInt("upgradeShown", 0) < 2) {
                        prefs.edit().putInt("upgradeShown", prefs.getInt("upgradeShown", 0) + 1).putLong("upgradeAfter", System.currentTimeMillis() + 259200000).apply();
                        PromptBuilder promptBuilder = new PromptBuilder(appLockManager.activity);
                        promptBuilder.headerIcon = SecurityOption.PIN;
                        promptBuilder.title = AppLockManager.localize("Make your PIN stronger", "Renforcez votre PIN", "Haz tu PIN más seguro", "Rendi il PIN più sicuro");
                        promptBuilder.message = AppLockManager.localize("Lumora now uses 6-digit PINs. Your current 4-digit PIN still works. Change it to 6 digits now?", "Lumora utilise désormais des PIN à 6 chiffres. Votre PIN à 4 chiffres fonctionne toujours. Le passer à 6 chiffres maintenant ?", "Lumora ahora usa PIN de 6 dígitos. Tu PIN de 4 dígitos sigue funcionando. ¿Cambiarlo a 6 dígitos ahora?", "Lumora ora usa PIN a 6 cifre. Il tuo PIN a 4 cifre funziona ancora. Passare a 6 cifre adesso?");
                        // "Change now" runs LockScreenCallback with kind 3. "Later" gets only a
                        // label and no action here.
                        promptBuilder.setPrimaryAction(AppLockManager.localize("Change now", "Changer", "Cambiar ahora", "Cambia ora"), false, new LockScreenCallback(appLockManager, 3));
                        PromptBuilder.setSecondaryLabel(promptBuilder, AppLockManager.localize("Later", "Plus tard", "Más tarde", "Più tardi"));
                        promptBuilder.show();
                        return;
                    }
                    return;
                }
                return;
            default:
                AppLockManager manager = this.owner;
                Intrinsics.checkNotNullParameter(manager, "this$0");
                manager.inputAllowed = true;
                manager.prefs.edit().putInt("fails", 3).apply();
                // statusView may be null, in which case only the flag and the stored count change.
                // Otherwise the prompt text follows the current lock method.
                TextView textView = manager.statusView;
                if (textView != null) {
                    textView.setText(manager.getMethod().equals("pattern") ? AppLockManager.localize("Draw your pattern", "Dessinez votre schéma", "Dibuja tu patrón", "Disegna la sequenza") : AppLockManager.localize("Enter your PIN", "Entrez votre code PIN", "Introduce tu PIN", "Inserisci il PIN"));
                    return;
                }
                return;
        }
    }
}
