/*
 * Dagger injector for GroupEquipmentActivity; inject supplies the activity's dependencies.
 */
package it.zenvolio.propulse.injection;

import dagger.Subcomponent;
import dagger.android.AndroidInjector;

import it.zenvolio.propulse.ui.home.map.GroupEquipmentActivity;

@Subcomponent
public interface GroupEquipmentActivitySubcomponent extends AndroidInjector<GroupEquipmentActivity> {

    /**
     * Factory that builds this subcomponent from the activity instance.
     */
    @Subcomponent.Factory
    interface Builder extends AndroidInjector.Factory<GroupEquipmentActivity> {
    }

}
