/*
 * Dagger injector for FleetListActivity members.
 */
package it.zenvolio.propulse.injection;

import dagger.Subcomponent;
import dagger.android.AndroidInjector;

import it.zenvolio.propulse.ui.fleet.list.FleetListActivity;

@Subcomponent
public interface FleetListActivitySubcomponent extends AndroidInjector<FleetListActivity> {
    /**
     * Builds this subcomponent from the activity; inject then fills its fields.
     */
    @Subcomponent.Factory
    interface Builder extends AndroidInjector.Factory<FleetListActivity> {
    }

}
