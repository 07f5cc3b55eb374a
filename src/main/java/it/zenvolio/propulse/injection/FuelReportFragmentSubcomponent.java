/*
 * Declares a Dagger subcomponent whose inject() performs member injection into a
 * FuelReportFragment.
 */
package it.zenvolio.propulse.injection;

import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import it.zenvolio.propulse.ui.home.report.equipment.FuelReportFragment;

@Subcomponent
public interface FuelReportFragmentSubcomponent

        extends AndroidInjector<FuelReportFragment> {

    /**
     * The generated create(fragment) builds one subcomponent per fragment instance.
     */
    @Subcomponent.Factory
    interface FuelReportFragmentSubcomponentBuilder extends

            AndroidInjector.Factory<FuelReportFragment>{}

}
