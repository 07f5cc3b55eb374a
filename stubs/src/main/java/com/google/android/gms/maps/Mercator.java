// Part of the stand-in for Google Maps (com.google.android.gms.maps), because Google Maps needs Google
// Play services, which can't run here. Web Mercator arithmetic shared by CameraUpdate and Projection: a
// world 256 dp wide at zoom 0, doubling with each zoom level.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

final class Mercator {

    static final float MIN_ZOOM = 2f;
    static final float MAX_ZOOM = 21f;

    private Mercator() {
    }

    /** World width in pixels at this zoom. */
    static double worldSize(float zoom, float density) {
        return 256.0 * density * Math.pow(2, zoom);
    }

    /** 0 at 180° W, 1 at 180° E. */
    static double x(double longitude) {
        return (longitude + 180.0) / 360.0;
    }

    /** 0 at the top of the world, 1 at the bottom. */
    static double y(double latitude) {
        double sin = Math.sin(Math.toRadians(Math.max(-85.05112878, Math.min(85.05112878, latitude))));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    static LatLng latLng(double x, double y) {
        return new LatLng(Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y)))), x * 360.0 - 180.0);
    }

    static float clampZoom(float zoom) {
        return Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
    }
}
