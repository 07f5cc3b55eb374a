// A stand-in for com.google.android.gms.maps.CameraUpdate (Google Maps), because Google Maps needs Google
// Play services, which can't run here. A camera move, worked out against the current camera and the
// map's size when the map applies it.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdate {

    private final LatLng target;
    private final Float zoom;
    private final LatLngBounds bounds;
    private final int padding;

    CameraUpdate(LatLng target, Float zoom, LatLngBounds bounds, int padding) {
        this.target = target;
        this.zoom = zoom;
        this.bounds = bounds;
        this.padding = padding;
    }

    /** The camera after this update, on a map of width x height pixels (used by the stand-in map). */
    public CameraPosition applyTo(CameraPosition current, int width, int height, float density) {
        if (bounds == null) {
            // Zoom is held to 2 to 21 here; the real map's zoom range depends on the place and the
            // map type.
            return new CameraPosition(target, Mercator.clampZoom(zoom != null ? zoom : current.zoom),
                    current.tilt, current.bearing);
        }
        if (width <= 0 || height <= 0) {
            throw new IllegalStateException("Error using newLatLngBounds(LatLngBounds, int): Map size can't be 0."
                    + " Most likely, layout has not yet occured for the map view.");
        }
        if (width <= 2 * padding || height <= 2 * padding) {
            throw new IllegalStateException("View size is too small after padding is applied.");
        }
        double west = Mercator.x(bounds.southwest.longitude);
        double east = Mercator.x(bounds.northeast.longitude);
        double spanX = east >= west ? east - west : east + 1 - west;
        double north = Mercator.y(bounds.northeast.latitude);
        double south = Mercator.y(bounds.southwest.latitude);
        double fitX = Math.log((width - 2.0 * padding) / (256.0 * density * spanX)) / Math.log(2);
        double fitY = Math.log((height - 2.0 * padding) / (256.0 * density * (south - north))) / Math.log(2);
        LatLng center = Mercator.latLng((west + spanX / 2) % 1.0, (north + south) / 2);
        return new CameraPosition(center, Mercator.clampZoom((float) Math.min(fitX, fitY)), 0f, 0f);
    }
}
