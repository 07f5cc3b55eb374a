// A stand-in for com.google.android.gms.common.GoogleApiAvailability (Google Play services), which can't
// run here. The services the app asks for are the stand-ins in this build (the Google Maps and Places
// stand-ins), which are always there, so it answers SUCCESS.
package com.google.android.gms.common;

import android.content.Context;

public class GoogleApiAvailability {

    private static final GoogleApiAvailability INSTANCE = new GoogleApiAvailability();

    public static GoogleApiAvailability getInstance() {
        return INSTANCE;
    }

    public int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SUCCESS;
    }
}
