/*
 * Shared, stateless action whose a() only returns D1.e_2.c.
 */
package com.velrorix.app;

public final class NoOpAction extends N1.e_2 implements M1.a_2 {
    public static final NoOpAction NO_OP = new NoOpAction();

    @Override // M1.a_2
    public final Object a() {
        return D1.e_2.c;
    }
}
