/*
 * Subcomponent that supplies dependencies to a FleetDetailActivity through inject.
 */
package it.zenvolio.propulse.injection;

import dagger.Subcomponent;
import dagger.android.AndroidInjector;

import it.zenvolio.propulse.ui.fleet.detail.FleetDetailActivity;

@Subcomponent
public interface FleetDetailActivitySubcomponent extends AndroidInjector<FleetDetailActivity> {
    /**
     * create is given the activity and returns its subcomponent.
     */
    @Subcomponent.Factory
    interface Builder extends AndroidInjector.Factory<FleetDetailActivity> {
    }

}
