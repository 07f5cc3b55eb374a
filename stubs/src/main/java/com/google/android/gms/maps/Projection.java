// A stand-in for com.google.android.gms.maps.Projection (Google Maps), because Google Maps needs Google
// Play services, which can't run here. Converts between the camera's Web Mercator view and screen pixels
// of a map of the given size (north up, no tilt).
package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.VisibleRegion;

public final class Projection {

    private final CameraPosition camera;
    private final int width;
    private final int height;
    private final double worldSize;

    /**
     * Public here; a real Projection comes only from GoogleMap.getProjection().
     */
    public Projection(CameraPosition camera, int width, int height, float density) {
        this.camera = camera;
        this.width = width;
        this.height = height;
        this.worldSize = Mercator.worldSize(camera.zoom, density);
    }

    public Point toScreenLocation(LatLng location) {
        double dx = Mercator.x(location.longitude) - Mercator.x(camera.target.longitude);
        dx -= Math.floor(dx + 0.5); // the shorter way round the world
        double dy = Mercator.y(location.latitude) - Mercator.y(camera.target.latitude);
        return new Point((int) Math.round(width / 2.0 + dx * worldSize),
                (int) Math.round(height / 2.0 + dy * worldSize));
    }

    public VisibleRegion getVisibleRegion() {
        LatLng farLeft = at(0, 0);
        LatLng farRight = at(width, 0);
        LatLng nearLeft = at(0, height);
        LatLng nearRight = at(width, height);
        return new VisibleRegion(nearLeft, nearRight, farLeft, farRight, new LatLngBounds(nearLeft, farRight));
    }

    private LatLng at(int screenX, int screenY) {
        double x = Mercator.x(camera.target.longitude) + (screenX - width / 2.0) / worldSize;
        double y = Mercator.y(camera.target.latitude) + (screenY - height / 2.0) / worldSize;
        return Mercator.latLng(x, Math.max(0, Math.min(1, y)));
    }
}
