package it.zenvolio.propulse.injection;

import dagger.android.AndroidInjector;
import it.zenvolio.propulse.ui.home.report.engine.EquipmentSummaryFragment;

public interface EquipmentSummaryFragmentSubcomponent

    extends

    AndroidInjector<EquipmentSummaryFragment> {


    /**
     * Factory that creates one injector per EquipmentSummaryFragment instance passed to it.
     */
    interface EquipmentSummaryFragmentSubcomponentBuilder extends AndroidInjector.Factory<EquipmentSummaryFragment> {


    }


}
