// A stand-in for com.androidmapsextensions.OnMapReadyCallback (android-maps-extensions over Google Maps),
// because Google Maps needs Google Play services, which can't run here.
package com.androidmapsextensions;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
