// A stand-in for com.google.firebase.messaging.FirebaseMessaging (Firebase Messaging), because Firebase
// and Google Play services can't be had here. There is no token to delete, so deleteToken does nothing.
package com.google.firebase.messaging;

public final class FirebaseMessaging {

    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();

    private FirebaseMessaging() {
    }

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    /**
     * Returns void, not a Task as the real one does.
     */
    public void deleteToken() {
    }
}
