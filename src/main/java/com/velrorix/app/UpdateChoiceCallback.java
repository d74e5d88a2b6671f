/*
 * Runs one of the update prompt's button actions. Each action records a snooze for the offered
 * version in the store's preferences, and mode 0 then also passes the release-notes link to the
 * Function1 held in the store's fourth field.
 */
package com.velrorix.app;

import com.velrorix.app.UpdateInfo;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class UpdateChoiceCallback extends Lambda implements Function0 {
    public final int mode;
    public final PendingTokenStore store;
    public final UpdateInfo info;

    public UpdateChoiceCallback(PendingTokenStore store, UpdateInfo info, int mode) {
        super(0);
        this.mode = mode;
        this.store = store;
        this.info = info;
    }

    @Override
    public final Object invoke() {
        // Modes 1 and 2, built for the Later button and for dismissing the prompt, run identical
        // steps.
        switch (mode) {
            case 0:
                {
                    PendingTokenStore.saveSnooze(store, info);
                    ((Function1) store.fourth).invoke(info.moreUrl);
                    return Unit.INSTANCE;
                }
            case 1:
                PendingTokenStore.saveSnooze(this.store, this.info);
                return Unit.INSTANCE;
            default:
                PendingTokenStore.saveSnooze(this.store, this.info);
                return Unit.INSTANCE;
        }
    }
}
