/*
 * Declares a Dagger subcomponent that fills the @Inject fields and methods of a
 * CalendarTestFragment through inject().
 */
package it.zenvolio.propulse.injection;

import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import it.zenvolio.propulse.calendar.CalendarTestFragment;

@Subcomponent
public interface CalendarTestFragmentSubcomponent extends

        AndroidInjector<CalendarTestFragment> {

    /**
     * create(fragment) builds one subcomponent per fragment instance.
     */
    @Subcomponent.Factory
    interface CalendarTestFragmentSubcomponentBuilder extends
            AndroidInjector.Factory<CalendarTestFragment> {}

}
