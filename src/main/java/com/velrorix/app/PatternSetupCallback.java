/*
 * Callbacks for the two-step pattern setup and the PIN confirmation of the app lock, plus one
 * branch that hands a dialog result to a PendingTokenStore's callback. Kind 0 checks the first
 * drawn pattern and opens a confirmation dialog. Kind 1 attaches a PatternConfirmCallback to that
 * dialog's PatternView once the dialog exists. Kind 2 compares a typed PIN with the first entry.
 * The fields are plain Objects whose meaning depends on kind, so each branch casts them back to
 * what its constructor call passed.
 */
package com.velrorix.app;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

public final class PatternSetupCallback extends N1.e_2 implements M1.l_2 {

    public final int kind;
    public final Object target;
    public final Object secret;
    public final Object owner;

    /**
     * Used for kind 1, where target is the confirmation PatternView, secret the first pattern and
     * owner the manager.
     */
    public PatternSetupCallback(View view, String s, AppLockManager appLockManager, int i) {
        super();
        this.kind = i;
        this.target = view;
        this.secret = s;
        this.owner = appLockManager;
    }

    /**
     * In kind 0, created by PatternInputCallback, owner is the AppLockManager, target the
     * PatternView being drawn and secret the first dialog.
     */
    public PatternSetupCallback(Object owner, Object target, Object secret, int i) {
        super();
        this.kind = i;
        this.owner = owner;
        this.target = target;
        this.secret = secret;
    }

    @Override // M1.l_2
    public final Object c(Object obj) {
        switch (this.kind) {
            case 0:
                String sequence = (String) obj;
                N1.d_2.e(sequence, "seq");
                int length = sequence.length();
                AppLockManager appLockManager = (AppLockManager) this.owner;
                // A sequence shorter than 4 characters is rejected with a toast and the error
                // reset, and the first dialog stays open for another try.
                if (length < 4) {
                    PatternView patternView = (PatternView) this.target;
                    appLockManager.getClass();
                    appLockManager.showToast(AppLockManager.localize("Connect at least 4 dots", "Reliez au moins 4 points", "Conecta al menos 4 puntos", "Collega almeno 4 punti"));
                    patternView.showErrorAndReset();
                } else {
                    ((Dialog) this.secret).dismiss();
                    // The first dialog has been closed; the confirmation dialog is built with a
                    // fresh PatternView.
                    appLockManager.getClass();
                    PatternView confirmView = new PatternView(appLockManager.activity);
                    PromptBuilder promptBuilder = new PromptBuilder(appLockManager.activity);
                    promptBuilder.headerIcon = LockType.LOCK;
                    promptBuilder.title = AppLockManager.localize("Draw it again", "Dessinez-le à nouveau", "Dibújalo otra vez", "Disegnalo di nuovo");
                    promptBuilder.customView = appLockManager.wrapView(confirmView);
                    PromptBuilder.setSecondaryLabel(promptBuilder, AppLockManager.cancelLabel());
                    // The confirmation view's onDone is set only later in kind 1, when the dialog
                    // is passed in, because PatternConfirmCallback needs that dialog.
                    promptBuilder.itemCallback = new PatternSetupCallback(confirmView, sequence, appLockManager, 1);
                    promptBuilder.show();
                }
                return D1.e_2.c;
            case 1:
                // Called with the confirmation Dialog; it links that dialog, the first pattern and
                // the new view in one PatternConfirmCallback.
                Dialog dialog = (Dialog) obj;
                N1.d_2.e(dialog, "d");
                ((PatternView) this.target).setOnDone(new PatternConfirmCallback((String) this.secret, (AppLockManager) this.owner, (PatternView) this.target, dialog));
                return D1.e_2.c;
            case 2:
                Dialog confirmDialog = (Dialog) obj;
                N1.d_2.e(confirmDialog, "d");
                EditText editText = (EditText) this.target;
                // On a mismatch the field is cleared and an error is shown, and the dialog stays
                // open.
                boolean same = N1.d_2.a(editText.getText().toString(), (String) this.secret);
                AppLockManager manager = (AppLockManager) this.owner;
                if (!same) {
                    editText.setText("");
                    manager.getClass();
                    editText.setError(AppLockManager.localize("Not the same", "Pas identique", "No coincide", "Non coincide"));
                } else {
                    confirmDialog.dismiss();
                    // With ready true, set by LockScreenCallback kind 3, the PIN is salted, hashed
                    // and written to prefs at once. ready is then cleared, so the next
                    // confirmation takes the other path.
                    if (manager.ready) {
                        manager.ready = false;
                        String salt = AppLockManager.randomSalt(manager);
                        manager.prefs.edit().putString("salt", salt).putString("hash", AppLockManager.hashPin(salt, (String) this.secret)).putInt("pinlen", 6).apply();
                        manager.showToast(AppLockManager.localize("PIN updated to 6 digits", "PIN mis à jour (6 chiffres)", "PIN actualizado a 6 dígitos", "PIN aggiornato a 6 cifre"));
                    } else {
                        // Otherwise the salt and hash are kept on the manager as pending values,
                        // and the auto-lock dialog opens to finish setup.
                        manager.pendingText = "pin";
                        manager.noteText = AppLockManager.randomSalt(manager);
                        manager.labelText = AppLockManager.hashPin(manager.noteText, (String) this.secret);
                        AppLockManager.showAutoLockDialog(manager, true);
                    }
                }
                return D1.e_2.c;
            default:
                // Passes target's b field and secret's c field to the owner's callback; the Dialog
                // itself is not used.
                N1.d_2.e((Dialog) obj, "it");
                ((M1.p_2) ((PendingTokenStore) this.owner).callback).b((String) ((A0.t_2) this.target).b, ((N1.g) this.secret).c);
                return D1.e_2.c;
        }
    }
}
