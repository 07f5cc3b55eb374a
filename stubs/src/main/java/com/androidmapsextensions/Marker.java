// A stand-in for com.androidmapsextensions.Marker (android-maps-extensions over Google Maps), because
// Google Maps needs Google Play services, which can't run here. A marker on a stand-in GoogleMap, with the
// values of the options it was added with.
package com.androidmapsextensions;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.LatLng;

public class Marker {

    private final GoogleMap map;
    private final LatLng position;
    private final String title;
    final BitmapDescriptor icon;
    final float zIndex;
    final float anchorU;
    final float anchorV;

    Marker(GoogleMap map, MarkerOptions options) {
        this.map = map;
        this.position = options.position;
        this.title = options.title;
        this.icon = options.icon;
        this.zIndex = options.zIndex;
        this.anchorU = options.anchorU;
        this.anchorV = options.anchorV;
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    public void remove() {
        map.markers.remove(this);
    }
}
