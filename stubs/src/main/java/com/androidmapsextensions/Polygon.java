// A stand-in for com.androidmapsextensions.Polygon (android-maps-extensions over Google Maps), because
// Google Maps needs Google Play services, which can't run here. A polygon on a stand-in GoogleMap, with the
// values of the options it was added with.
package com.androidmapsextensions;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class Polygon {

    private final GoogleMap map;
    private final List<LatLng> points;
    final int strokeColor;
    final int fillColor;
    final boolean clickable;

    Polygon(GoogleMap map, PolygonOptions options) {
        this.map = map;
        this.points = new ArrayList<>(options.points);
        this.strokeColor = options.strokeColor;
        this.fillColor = options.fillColor;
        this.clickable = options.clickable;
    }

    public List<LatLng> getPoints() {
        return new ArrayList<>(points);
    }

    public void remove() {
        map.polygons.remove(this);
    }
}
