/*
 * Shared, stateless action whose invoke() only returns Unit.INSTANCE.
 */
package com.velrorix.app;

public final class NoOpAction extends kotlin.jvm.internal.Lambda<kotlin.Unit> implements kotlin.jvm.functions.Function0<kotlin.Unit> {
    public static final NoOpAction NO_OP = new NoOpAction();

    public NoOpAction() {
        super(0);
    }

    @Override // kotlin.jvm.functions.Function0
    public final kotlin.Unit invoke() {
        return kotlin.Unit.INSTANCE;
    }
}
