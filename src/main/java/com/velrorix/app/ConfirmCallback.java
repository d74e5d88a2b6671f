/*
 * Serves two unrelated callbacks, each built by its own constructor. Mode 0 receives the second
 * drawing of a pattern; if it matches the first, it closes the dialog, stores a salted hash as the
 * lock secret and moves on to the auto-lock step. Mode 1 receives a choice number and either calls
 * the owner's t with the url, folder and file name, or runs a SaveTask with them on a new thread.
 */
package com.velrorix.app;

import android.app.Dialog;

import kotlincore.Unit;
import kotlinfunctions.Function1;
import kotlinjvm.Intrinsics;
import kotlinjvm.Lambda;

public final class ConfirmCallback extends Lambda implements Function1 {
    public final int mode;
    public final Object owner;
    /**
     * Mode 0 holds the first pattern sequence; mode 1 holds the download URL.
     */
    public final String secret;
    /**
     * Mode 0 holds the PatternPad; mode 1 holds the folder.
     */
    public final Object second;
    /**
     * Mode 0 holds the setup Dialog; mode 1 holds the file name.
     */
    public final Object fourth;

    public ConfirmCallback(com.google.firebase.messaging.w_2 owner, String url, String dir, String fileName) {
        super();
        this.mode = 1;
        this.owner = owner;
        this.secret = url;
        this.second = dir;
        this.fourth = fileName;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (mode) {
            case 0:
                {
                    String sequence = (String) obj;
                    Intrinsics.checkNotNullParameter(sequence, "seq");
                    String secret = this.secret;
                    // An exact string match is required, so any difference in the drawn sequence
                    // counts as a mismatch.
                    boolean equals = sequence.equals(secret);
                    AppLockManager manager = (AppLockManager) this.owner;
                    if (!equals) {
                        // On a mismatch the dialog stays open and the pad resets so the user can
                        // draw again.
                        manager.showToast(AppLockManager.localize("Not the same", "Pas identique", "No coincide", "Non coincide"));
                        ((PatternPad) this.second).showErrorAndReset();
                    } else {
                        ((Dialog) this.fourth).dismiss();
                        manager.pendingText = "pattern";
                        // A fresh salt is generated and stored before hashing, so the stored hash
                        // always pairs with the salt saved beside it.
                        manager.secretHash = AppLockManager.hashPin(manager.salt = AppLockManager.generateSalt(manager), secret);
                        AppLockManager.showAutoLockDialog(manager, true);
                    }
                    return Unit.INSTANCE;
                }
            default:
                {
                    int choice = ((Number) obj).intValue();
                    String fileName = (String) this.fourth;
                    String dir = (String) this.second;
                    String url = this.secret;
                    com.google.firebase.messaging.w_2 saver = (com.google.firebase.messaging.w_2) this.owner;
                    // Choice 0 runs on the calling thread; every other value starts a background
                    // thread.
                    if (choice == 0) {
                        saver.t(url, dir, fileName);
                    } else {
                        new Thread(new SaveTask(saver, url, dir, fileName, 1)).start();
                    }
                    return Unit.INSTANCE;
                }
        }
    }

    public ConfirmCallback(String secret, AppLockManager owner, PatternPad pad, Dialog dialog) {
        super();
        this.mode = 0;
        this.secret = secret;
        this.owner = owner;
        this.second = pad;
        this.fourth = dialog;
    }
}
