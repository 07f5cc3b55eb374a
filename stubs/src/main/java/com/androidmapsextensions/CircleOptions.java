// A stand-in for com.androidmapsextensions.CircleOptions (android-maps-extensions over Google Maps),
// because Google Maps needs Google Play services, which can't run here.
package com.androidmapsextensions;

import com.google.android.gms.maps.model.LatLng;

public class CircleOptions {

    LatLng center;
    double radius;
    int strokeColor = 0xFF000000;
    int fillColor;

    public CircleOptions center(LatLng center) {
        this.center = center;
        return this;
    }

    public CircleOptions radius(double radius) {
        this.radius = radius;
        return this;
    }

    public CircleOptions strokeColor(int color) {
        this.strokeColor = color;
        return this;
    }

    public CircleOptions fillColor(int color) {
        this.fillColor = color;
        return this;
    }

    public LatLng getCenter() {
        return center;
    }
}
