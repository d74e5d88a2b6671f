/*
 * Builds a D_2 from the constructor's arguments plus a B_2 reader that is shared process-wide
 * through a weak reference. call() takes the B_2 class lock and either reuses the cached reader or
 * creates one. A new reader is backed by a store over the "com.google.android.gms.appid"
 * preferences and the same executor.
 */
package com.google.firebase.messaging;

import android.content.Context;
import android.content.SharedPreferences;

import com.velrorix.app.PendingTokenStore;

import java.lang.ref.WeakReference;
import java.util.concurrent.Callable;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;

import registration.RegistrationCallback;

public final class C_2 implements Callable {

    public final Context a;
    /**
     * Declared as the interface, but the constructor only ever assigns it from a
     * ScheduledThreadPoolExecutor, so the casts in call() cannot fail.
     */
    public final ScheduledExecutorService b;
    public final FirebaseMessaging c;
    public final RegistrationCallback d;
    public final r_2 e;

    public C_2(
        Context context,
        ScheduledThreadPoolExecutor executor,
        FirebaseMessaging messaging,
        RegistrationCallback callback,
        r_2 registrar
    ) {
        this.a = context;
        this.b = executor;
        this.c = messaging;
        this.d = callback;
        this.e = registrar;
    }

    @Override
    public final Object call() {
        Context context = this.a;
        ScheduledExecutorService executor = this.b;
        FirebaseMessaging messaging = this.c;
        RegistrationCallback callback = this.d;
        r_2 registrar = this.e;
        B_2 tokenReader;

        // Reuse the cached reader while it is still reachable
        synchronized (B_2.class) {
            // The class lock makes check-and-create atomic, so concurrent calls get the same
            // reader; once the garbage collector clears the weak reference, the next call builds a
            // new one.
            B_2 instance =
                B_2.b != null
                ? B_2.b.get()
                : null;

            B_2 reader = instance;

            if (instance == null) {
                reader = new B_2();
                // Mode 0 is Context.MODE_PRIVATE.
                SharedPreferences preferences =
                    context.getSharedPreferences(
                        "com.google.android.gms.appid",
                        0
                    );

                // The store is assigned under the reader's own monitor, the same one its
                // synchronized a() method takes, so a() running on another thread sees the store
                // once it holds that lock.
                synchronized (reader) {
                    reader.a = PendingTokenStore.create(
                        preferences,

                        (ScheduledThreadPoolExecutor) executor
                    );
                }

                B_2.b = new WeakReference<>(reader);
            }

            tokenReader = reader;
        }

        return new D_2(
            messaging,
            callback,
            tokenReader,
            registrar,
            context,

            (ScheduledThreadPoolExecutor) executor
        );
    }
}
