package it.zenvolio.propulse.injection;

import dagger.android.AndroidInjector;
import it.zenvolio.propulse.ui.home.section.DailyFragment;

public interface DailyFragmentSubcomponent extends AndroidInjector<DailyFragment> {


    /**
     * Factory that creates the injector for each DailyFragment instance.
     */
    interface DailyFragmentSubcomponentBuilder extends AndroidInjector.Factory<DailyFragment> {


    }


}
