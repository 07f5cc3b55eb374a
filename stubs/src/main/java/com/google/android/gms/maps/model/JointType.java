// A stand-in for com.google.android.gms.maps.model.JointType (Google Maps), because Google Maps needs
// Google Play services, which can't run here. The real constant values.
package com.google.android.gms.maps.model;

public final class JointType {

    public static final int DEFAULT = 0;
    public static final int BEVEL = 1;
    public static final int ROUND = 2;

    private JointType() {
    }
}
