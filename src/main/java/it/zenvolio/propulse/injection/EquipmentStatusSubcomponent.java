/*
 * Dagger subcomponent that injects the @Inject members of an EquipmentStatusFragment.
 */
package it.zenvolio.propulse.injection;

import dagger.Subcomponent;
import dagger.android.AndroidInjector;

import it.zenvolio.propulse.ui.home.report.equipmentstatus.EquipmentStatusFragment;

@Subcomponent
public interface EquipmentStatusSubcomponent extends AndroidInjector<EquipmentStatusFragment> {

    /**
     * Factory taking the fragment instance; Dagger generates its implementation.
     */
    @Subcomponent.Factory
    interface Builder extends AndroidInjector.Factory<EquipmentStatusFragment> {
    }
}
