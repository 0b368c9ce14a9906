// Stand-in for the push service's com.google.firebase.messaging.FirebaseMessaging: getToken() is a
// finished task holding this install's push token, made once per process as a random UUID and kept.
package com.google.firebase.messaging;

import java.util.UUID;

import com.google.android.gms.tasks.Task;

public final class FirebaseMessaging {
    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();
    private static final String TOKEN = UUID.randomUUID().toString();

    private FirebaseMessaging() {
    }

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    /** This install's push token. */
    public Task<String> getToken() {
        return new Task<String>(TOKEN, null);
    }
}
