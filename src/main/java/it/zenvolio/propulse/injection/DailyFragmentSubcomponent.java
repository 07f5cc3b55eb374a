/*
 * Declares a Dagger subcomponent whose inject() fills the @Inject members of a DailyFragment.
 */
package it.zenvolio.propulse.injection;

import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import it.zenvolio.propulse.ui.home.section.DailyFragment;

@Subcomponent
public interface DailyFragmentSubcomponent extends AndroidInjector<DailyFragment> {


    /**
     * Dagger implements create(fragment), yielding a subcomponent bound to that instance.
     */
    @Subcomponent.Factory

    interface DailyFragmentSubcomponentBuilder extends AndroidInjector.Factory<DailyFragment> {


    }


}
