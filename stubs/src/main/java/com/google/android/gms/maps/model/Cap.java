// A stand-in for com.google.android.gms.maps.model.Cap (Google Maps), because Google Maps needs Google
// Play services, which can't run here. A line cap, known by its real type number.
package com.google.android.gms.maps.model;

public class Cap {

    final int type;

    protected Cap(int type) {
        this.type = type;
    }
}
