// A stand-in for com.androidmapsextensions.Polyline (android-maps-extensions over Google Maps), because
// Google Maps needs Google Play services, which can't run here. A polyline on a stand-in GoogleMap, with
// the values of the options it was added with.
package com.androidmapsextensions;

import com.google.android.gms.maps.model.Cap;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class Polyline {

    private final GoogleMap map;
    private final List<LatLng> points;
    final int color;
    final float width;
    final float zIndex;
    final int jointType;
    final Cap startCap;

    Polyline(GoogleMap map, PolylineOptions options) {
        this.map = map;
        this.points = new ArrayList<>(options.points);
        this.color = options.color;
        this.width = options.width;
        this.zIndex = options.zIndex;
        this.jointType = options.jointType;
        this.startCap = options.startCap;
    }

    public List<LatLng> getPoints() {
        return new ArrayList<>(points);
    }

    public void remove() {
        map.polylines.remove(this);
    }
}
