// A stand-in for com.google.android.gms.maps.model.RoundCap (Google Maps), because Google Maps needs
// Google Play services, which can't run here.
package com.google.android.gms.maps.model;

public final class RoundCap extends Cap {

    public RoundCap() {
        super(2);
    }
}
