/*
 * Callbacks for the two-step pattern setup and the PIN confirmation of the app lock, plus one
 * branch that hands a dialog result to a PendingTokenStore's callback. Kind 0 checks the first
 * drawn pattern and opens a confirmation dialog. Kind 1 attaches a ConfirmCallback to that
 * dialog's PatternView once the dialog exists. Kind 2 compares a typed PIN with the first entry.
 * The fields are plain Objects whose meaning depends on kind, so each branch casts them back to
 * what its constructor call passed.
 */
package com.velrorix.app;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Ref;

public final class PatternSetupCallback extends Lambda<Unit> implements Function1<Object, Unit> {

    public final int kind;
    public final Object target;
    public final Object secret;
    public final Object owner;

    /**
     * Used for kind 1, where target is the confirmation PatternView, secret the first pattern and
     * owner the manager.
     */
    public PatternSetupCallback(View view, String firstEntry, AppLockManager appLockManager, int kind) {
        super(1);
        this.kind = kind;
        this.target = view;
        this.secret = firstEntry;
        this.owner = appLockManager;
    }

    /**
     * In kind 0, created by PatternInputCallback, owner is the AppLockManager, target the
     * PatternView being drawn and secret the first dialog.
     */
    public PatternSetupCallback(Object owner, Object target, Object secret, int kind) {
        super(1);
        this.kind = kind;
        this.owner = owner;
        this.target = target;
        this.secret = secret;
    }

    @Override // Function1
    public final Unit invoke(Object argument) {
        switch (this.kind) {
            case 0:
                String sequence = (String) argument;
                Intrinsics.checkNotNullParameter(sequence, "seq");
                int length = sequence.length();
                AppLockManager appLockManager = (AppLockManager) this.owner;
                // A sequence shorter than 4 characters is rejected with a toast and the error
                // reset, and the first dialog stays open for another try.
                if (length < 4) {
                    PatternView patternView = (PatternView) this.target;
                    appLockManager.getClass();
                    appLockManager.toast(AppLockManager.localize("Connect at least 4 dots", "Reliez au moins 4 points", "Conecta al menos 4 puntos", "Collega almeno 4 punti"));
                    patternView.showErrorAndReset();
                } else {
                    ((Dialog) this.secret).dismiss();
                    // The first dialog has been closed; the confirmation dialog is built with a
                    // fresh PatternView.
                    appLockManager.getClass();
                    PatternView confirmView = new PatternView(appLockManager.activity);
                    PromptBuilder promptBuilder = new PromptBuilder(appLockManager.activity);
                    promptBuilder.headerIcon = SecurityOption.LOCK;
                    promptBuilder.title = AppLockManager.localize("Draw it again", "Dessinez-le à nouveau", "Dibújalo otra vez", "Disegnalo di nuovo");
                    promptBuilder.customView = appLockManager.wrapView(confirmView);
                    PromptBuilder.setSecondaryLabel(promptBuilder, AppLockManager.cancelLabel());
                    // The confirmation view's onDone is set only later in kind 1, when the dialog
                    // is passed in, because ConfirmCallback needs that dialog.
                    promptBuilder.showCallback = new PatternSetupCallback(confirmView, sequence, appLockManager, 1);
                    promptBuilder.show();
                }
                return Unit.INSTANCE;
            case 1:
                // Called with the confirmation Dialog; it links that dialog, the first pattern and
                // the new view in one ConfirmCallback (mode 0).
                Dialog dialog = (Dialog) argument;
                Intrinsics.checkNotNullParameter(dialog, "d");
                ((PatternView) this.target).setOnDone(new ConfirmCallback((String) this.secret, (AppLockManager) this.owner, (PatternView) this.target, dialog));
                return Unit.INSTANCE;
            case 2:
                Dialog confirmDialog = (Dialog) argument;
                Intrinsics.checkNotNullParameter(confirmDialog, "d");
                EditText editText = (EditText) this.target;
                // On a mismatch the field is cleared and an error is shown, and the dialog stays
                // open.
                boolean same = Intrinsics.areEqual(editText.getText().toString(), (String) this.secret);
                AppLockManager manager = (AppLockManager) this.owner;
                if (!same) {
                    editText.setText("");
                    manager.getClass();
                    editText.setError(AppLockManager.localize("Not the same", "Pas identique", "No coincide", "Non coincide"));
                } else {
                    confirmDialog.dismiss();
                    // With pinUpgradePending true, set by LockScreenCallback kind 3, the PIN is salted, hashed
                    // and written to prefs at once. pinUpgradePending is then cleared, so the next
                    // confirmation takes the other path.
                    if (manager.pinUpgradePending) {
                        manager.pinUpgradePending = false;
                        String salt = manager.generateSalt();
                        manager.prefs.edit().putString("salt", salt).putString("hash", AppLockManager.hashPin(salt, (String) this.secret)).putInt("pinlen", 6).apply();
                        manager.toast(AppLockManager.localize("PIN updated to 6 digits", "PIN mis à jour (6 chiffres)", "PIN actualizado a 6 dígitos", "PIN aggiornato a 6 cifre"));
                    } else {
                        // Otherwise the lock is turned on with this PIN at once, and the interval
                        // picker opens.
                        manager.setupPin = (String) this.secret;
                        String salt = manager.generateSalt();
                        manager.prefs.edit().putBoolean("on", true).putString("method", "pin").putString("salt", salt).putString("hash", AppLockManager.hashPin(salt, (String) this.secret)).putInt("pinlen", 6).apply();
                        manager.showIntervalPicker(true);
                    }
                }
                return Unit.INSTANCE;
            default:
                // Passes the update's APK link and the settled file name to the store's link
                // callback, which starts the download; the Dialog itself is not used.
                Intrinsics.checkNotNullParameter((Dialog) argument, "it");
                ((Function2<Object, Object, ?>) ((PendingTokenStore) this.owner).third).invoke(((UpdateInfo) this.target).apkUrl, ((Ref.ObjectRef<?>) this.secret).element);
                return Unit.INSTANCE;
        }
    }
}
