/*
 * Declares a Dagger subcomponent that performs member injection into a WamCalendarFragment via
 * inject().
 */
package it.zenvolio.propulse.injection;

import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import it.zenvolio.propulse.ui.home.daily.workingarea.WamCalendarFragment;

@Subcomponent
public interface WamCalendarFragmentSubcomponent
        extends AndroidInjector<WamCalendarFragment> {

    /**
     * The generated create(fragment) yields a subcomponent for that fragment instance.
     */
    @Subcomponent.Factory
    interface WamCalendarFragmentSubcomponentBuilder extends
            AndroidInjector.Factory<WamCalendarFragment> {}
}
