package it.zenvolio.propulse.injection;

import dagger.android.AndroidInjector;
import it.zenvolio.propulse.ui.home.report.engine.EngineOverviewFragment;

/**
 * Member injector for EngineOverviewFragment; the type argument must match the fragment class
 * exactly.
 */
public interface EngineOverviewFragmentSubcomponent extends AndroidInjector<EngineOverviewFragment>{


    interface EngineOverviewFragmentSubcomponentBuilder extends AndroidInjector.Factory<EngineOverviewFragment>{


    }


}
