package it.zenvolio.propulse.injection;

import dagger.android.AndroidInjector;
import it.zenvolio.propulse.ui.home.daily.workingarea.WamCalendarFragment;

public interface WamCalendarFragmentSubcomponent
        extends AndroidInjector<WamCalendarFragment> {

    /**
     * Factory that creates one injector per WamCalendarFragment; the type argument must match the
     * subcomponent.
     */
    interface WamCalendarFragmentSubcomponentBuilder extends
            AndroidInjector.Factory<WamCalendarFragment> {}
}
