// Stand-in for the push service's com.google.firebase.messaging.FirebaseMessaging: d() the instance
// (getInstance), e() a finished task holding this install's push token (getToken), made once per
// process as a random UUID and kept.
package com.google.firebase.messaging;

import java.util.UUID;

import e.d.b.b.l.i;

public final class FirebaseMessaging {
    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();
    private static final String TOKEN = UUID.randomUUID().toString();

    private FirebaseMessaging() {
    }

    /** The instance (getInstance). */
    public static FirebaseMessaging d() {
        return INSTANCE;
    }

    /** This install's push token (getToken). */
    public i<String> e() {
        return new i<String>(TOKEN, null);
    }
}
