/*
 * Subcomponent that provides member injection for GeofenceListActivity.
 */
package it.zenvolio.propulse.injection;

import dagger.Subcomponent;
import dagger.android.AndroidInjector;

import it.zenvolio.propulse.ui.geofence.GeofenceListActivity;

@Subcomponent
public interface GeofenceListActivitySubcomponent extends AndroidInjector<GeofenceListActivity> {
    @Subcomponent.Factory
    interface Builder extends AndroidInjector.Factory<GeofenceListActivity> {
    }

}
