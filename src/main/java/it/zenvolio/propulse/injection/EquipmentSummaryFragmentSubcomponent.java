/*
 * Declares a Dagger subcomponent that fills the @Inject members of an EquipmentSummaryFragment
 * through inject().
 */
package it.zenvolio.propulse.injection;

import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import it.zenvolio.propulse.ui.home.report.engine.EquipmentSummaryFragment;

@Subcomponent
public interface EquipmentSummaryFragmentSubcomponent

    extends

    AndroidInjector<EquipmentSummaryFragment> {


    /**
     * Dagger generates create(fragment), returning a subcomponent tied to that fragment.
     */
    @Subcomponent.Factory

    interface EquipmentSummaryFragmentSubcomponentBuilder extends AndroidInjector.Factory<EquipmentSummaryFragment> {


    }


}
