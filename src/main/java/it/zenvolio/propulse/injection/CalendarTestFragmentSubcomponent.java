package it.zenvolio.propulse.injection;

import dagger.android.AndroidInjector;
import it.zenvolio.propulse.calendar.CalendarTestFragment;

public interface CalendarTestFragmentSubcomponent extends

        AndroidInjector<CalendarTestFragment> {

    /**
     * Factory that creates this subcomponent for each CalendarTestFragment being injected.
     */
    interface CalendarTestFragmentSubcomponentBuilder extends
            AndroidInjector.Factory<CalendarTestFragment> {}

}
