// A stand-in for com.google.android.libraries.places.api.model.Place (Google Places), because Places needs
// Google Play services, which can't run here. Only the fields the app asks for (id, name, viewport).
package com.google.android.libraries.places.api.model;

import com.google.android.gms.maps.model.LatLngBounds;

public final class Place {

    /**
     * Only three fields exist here; the real Place.Field has many more, such as ADDRESS and
     * LAT_LNG, each with a getter on Place.
     */
    public enum Field { ID, NAME, VIEWPORT }

    private final String id;
    private final String name;
    private final LatLngBounds viewport;

    private Place(String id, String name, LatLngBounds viewport) {
        this.id = id;
        this.name = name;
        this.viewport = viewport;
    }

    public static Builder builder() {
        return new Builder();
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public LatLngBounds getViewport() {
        return viewport;
    }

    public static final class Builder {
        private String id;
        private String name;
        private LatLngBounds viewport;

        public Builder setId(String id) {
            this.id = id;
            return this;
        }

        public Builder setName(String name) {
            this.name = name;
            return this;
        }

        public Builder setViewport(LatLngBounds viewport) {
            this.viewport = viewport;
            return this;
        }

        public Place build() {
            return new Place(id, name, viewport);
        }
    }
}
