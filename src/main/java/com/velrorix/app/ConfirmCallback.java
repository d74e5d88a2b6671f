/*
 * Serves two unrelated callbacks, each built by its own constructor. Mode 0 receives the second
 * drawing of a pattern; if it matches the first, it closes the dialog, stores a salted hash as the
 * lock secret and moves on to the auto-lock step. Mode 1 receives a choice number and either calls
 * the ImageSaver's save with the image src, page URL and user agent, or runs a SaveImageTask (share)
 * with them on a new thread.
 */
package com.velrorix.app;

import android.app.Dialog;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class ConfirmCallback extends Lambda<Unit> implements Function1<Object, Unit> {
    public final int mode;
    public final Object owner;
    /**
     * Mode 0 holds the first pattern sequence; mode 1 holds the image src.
     */
    public final String secret;
    /**
     * Mode 0 holds the PatternView; mode 1 holds the page URL.
     */
    public final Object second;
    /**
     * Mode 0 holds the setup Dialog; mode 1 holds the user agent.
     */
    public final Object fourth;

    public ConfirmCallback(ImageSaver owner, String src, String pageUrl, String userAgent) {
        super(1);
        this.mode = 1;
        this.owner = owner;
        this.secret = src;
        this.second = pageUrl;
        this.fourth = userAgent;
    }

    @Override
    public final Unit invoke(Object input) {
        switch (mode) {
            case 0:
                {
                    String sequence = (String) input;
                    Intrinsics.checkNotNullParameter(sequence, "seq");
                    String secret = this.secret;
                    // An exact string match is required, so any difference in the drawn sequence
                    // counts as a mismatch.
                    boolean matches = sequence.equals(secret);
                    AppLockManager manager = (AppLockManager) this.owner;
                    if (!matches) {
                        // On a mismatch the dialog stays open and the pad resets so the user can
                        // draw again.
                        manager.toast(AppLockManager.localize("Not the same", "Pas identique", "No coincide", "Non coincide"));
                        ((PatternView) this.second).showErrorAndReset();
                    } else {
                        ((Dialog) this.fourth).dismiss();
                        manager.setupPattern = secret;
                        // A fresh salt is generated and stored with the hash, so the stored hash
                        // always pairs with the salt saved beside it; the lock is on at once.
                        String salt = manager.generateSalt();
                        manager.prefs.edit().putBoolean("on", true).putString("method", "pattern").putString("salt", salt).putString("hash", AppLockManager.hashPin(salt, secret)).apply();
                        manager.showIntervalPicker(true);
                    }
                    return Unit.INSTANCE;
                }
            default:
                {
                    int choice = ((Number) input).intValue();
                    String userAgent = (String) this.fourth;
                    String pageUrl = (String) this.second;
                    String src = this.secret;
                    ImageSaver saver = (ImageSaver) this.owner;
                    // Choice 0 (save) runs on the calling thread; every other value (share) starts
                    // a background thread.
                    if (choice == 0) {
                        saver.save(src, pageUrl, userAgent);
                    } else {
                        new Thread(new SaveImageTask(saver, src, pageUrl, userAgent, 1)).start();
                    }
                    return Unit.INSTANCE;
                }
        }
    }

    public ConfirmCallback(String secret, AppLockManager owner, PatternView pad, Dialog dialog) {
        super(1);
        this.mode = 0;
        this.secret = secret;
        this.owner = owner;
        this.second = pad;
        this.fourth = dialog;
    }
}
