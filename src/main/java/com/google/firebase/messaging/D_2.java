package com.google.firebase.messaging;

import android.content.Context;

import java.util.concurrent.ScheduledThreadPoolExecutor;

import registration.RegistrationCallback;

// The topic subscriber that C_2 builds.
public final class D_2 {
    public D_2(FirebaseMessaging messaging, RegistrationCallback callback, B_2 store, r_2 registrar, Context context, ScheduledThreadPoolExecutor executor) {
    }
}
