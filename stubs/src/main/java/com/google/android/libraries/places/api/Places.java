// A stand-in for com.google.android.libraries.places.api.Places (Google Places), because Places needs
// Google Play services, which can't run here. It keeps whether, and with what key and locale, it was
// initialized.
package com.google.android.libraries.places.api;

import android.content.Context;

import java.util.Locale;

public final class Places {

    private static String apiKey;
    private static Locale locale;

    private Places() {
    }

    public static synchronized void initialize(Context context, String apiKey, Locale locale) {
        // Real Places throws on a null key; here a null key just leaves isInitialized false.
        Places.apiKey = apiKey;
        Places.locale = locale;
    }

    public static synchronized boolean isInitialized() {
        return apiKey != null;
    }
}
