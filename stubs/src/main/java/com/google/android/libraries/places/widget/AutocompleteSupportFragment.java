// A stand-in for com.google.android.libraries.places.widget.AutocompleteSupportFragment (Google Places),
// because Places needs Google Play services, which can't run here. A plain empty fragment that keeps the
// requested place fields and the listener; a test picks a place with selectPlace, which hands the listener
// a copy holding only the requested fields, as the real widget does.
package com.google.android.libraries.places.widget;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.widget.listener.PlaceSelectionListener;

import java.util.ArrayList;
import java.util.List;

public class AutocompleteSupportFragment extends Fragment {

    private List<Place.Field> placeFields = new ArrayList<>();
    private PlaceSelectionListener listener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new FrameLayout(inflater.getContext());
    }

    public AutocompleteSupportFragment setPlaceFields(List<Place.Field> placeFields) {
        this.placeFields = new ArrayList<>(placeFields);
        return this;
    }

    public void setOnPlaceSelectedListener(PlaceSelectionListener listener) {
        this.listener = listener;
    }

    /** The user picked this place from the suggestions. */
    public void selectPlace(Place place) {
        if (listener == null) return;
        // Only ID, NAME and VIEWPORT are copied, so other requested fields stay unset, unlike the
        // real widget.
        listener.onPlaceSelected(Place.builder()
                .setId(placeFields.contains(Place.Field.ID) ? place.getId() : null)
                .setName(placeFields.contains(Place.Field.NAME) ? place.getName() : null)
                .setViewport(placeFields.contains(Place.Field.VIEWPORT) ? place.getViewport() : null)
                .build());
    }
}
