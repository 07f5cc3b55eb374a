/*
 * Declares a Dagger subcomponent that injects dependencies into an EngineOverviewFragment via
 * inject().
 */
package it.zenvolio.propulse.injection;

import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import it.zenvolio.propulse.ui.home.report.engine.EngineOverviewFragment;

@Subcomponent
public interface EngineOverviewFragmentSubcomponent extends AndroidInjector<EngineOverviewFragment>{


    /**
     * Dagger generates create(fragment), which takes the fragment instance as a bound input.
     */
    @Subcomponent.Factory

    interface EngineOverviewFragmentSubcomponentBuilder extends AndroidInjector.Factory<EngineOverviewFragment>{


    }


}
