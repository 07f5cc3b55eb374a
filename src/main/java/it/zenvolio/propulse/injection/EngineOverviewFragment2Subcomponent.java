/*
 * Declares a Dagger subcomponent whose inject() sets the @Inject members of an
 * EngineOverviewFragment2 instance.
 */
package it.zenvolio.propulse.injection;

import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import it.zenvolio.propulse.ui.home.report.engine.EngineOverviewFragment2;

@Subcomponent
public interface EngineOverviewFragment2Subcomponent     extends AndroidInjector<EngineOverviewFragment2> {


    /**
     * Dagger generates create(fragment), which makes one subcomponent per fragment.
     */
    @Subcomponent.Factory

    interface EngineOverviewFragment2SubcomponentBuilder extends AndroidInjector.Factory<EngineOverviewFragment2 > {


    }


}
