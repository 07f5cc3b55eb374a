// A stand-in for com.google.firebase.crashlytics.FirebaseCrashlytics (Firebase Crashlytics), because
// Firebase and Google Play services can't be had here. It reports nothing: keys and exceptions are dropped.
package com.google.firebase.crashlytics;

public final class FirebaseCrashlytics {

    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

    private FirebaseCrashlytics() {
    }

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    public void setCustomKey(String key, String value) {
    }

    public void recordException(Throwable throwable) {
    }
}
