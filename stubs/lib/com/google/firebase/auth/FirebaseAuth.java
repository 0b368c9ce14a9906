// Stand-in for the sign-in service's com.google.firebase.auth.FirebaseAuth: the app only fetches
// the instance and signs nobody in through it.
package com.google.firebase.auth;

public final class FirebaseAuth {
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    private FirebaseAuth() {
    }

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }
}
