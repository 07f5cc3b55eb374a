/*
 * Same subcomponent pattern applied to a fragment: injects EquipmentTableFragment members.
 */
package it.zenvolio.propulse.injection;

import dagger.Subcomponent;
import dagger.android.AndroidInjector;

import it.zenvolio.propulse.ui.home.report.equipmentstatus.EquipmentTableFragment;

@Subcomponent
public interface EquipmentStatusDetailSubcomponent extends AndroidInjector<EquipmentTableFragment> {

    /**
     * Factory whose create takes the fragment instance and returns this injector.
     */
    @Subcomponent.Factory
    interface Builder extends AndroidInjector.Factory<EquipmentTableFragment> {
    }
}
