// A stand-in for com.androidmapsextensions.MapView (android-maps-extensions over Google Maps), because
// Google Maps needs Google Play services, which can't run here. The view owns one stand-in GoogleMap and
// hands it to each getExtendedMapAsync callback from the main looper.
package com.androidmapsextensions;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;

public class MapView extends com.google.android.gms.maps.MapView {

    private GoogleMap map;

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void getExtendedMapAsync(final OnMapReadyCallback callback) {
        if (map == null) {
            map = new GoogleMap(this);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onMapReady(map);
            }
        });
    }
}
