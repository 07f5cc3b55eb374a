// A stand-in for com.androidmapsextensions.Circle (android-maps-extensions over Google Maps), because
// Google Maps needs Google Play services, which can't run here. A circle on a stand-in GoogleMap, with the
// values of the options it was added with.
package com.androidmapsextensions;

import com.google.android.gms.maps.model.LatLng;

public class Circle {

    private final GoogleMap map;
    private final LatLng center;
    private double radius;
    final int strokeColor;
    final int fillColor;

    Circle(GoogleMap map, CircleOptions options) {
        this.map = map;
        this.center = options.center;
        this.radius = options.radius;
        this.strokeColor = options.strokeColor;
        this.fillColor = options.fillColor;
    }

    public LatLng getCenter() {
        return center;
    }

    public double getRadius() {
        return radius;
    }

    public void setRadius(double radius) {
        this.radius = radius;
    }

    public void remove() {
        map.circles.remove(this);
    }
}
