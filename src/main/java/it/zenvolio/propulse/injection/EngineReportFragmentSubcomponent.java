/*
 * Declares a Dagger subcomponent whose inject() fills the @Inject members of an
 * EngineReportFragment.
 */
package it.zenvolio.propulse.injection;

import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import it.zenvolio.propulse.ui.home.report.engine.EngineReportFragment;

@Subcomponent
public interface EngineReportFragmentSubcomponent   extends AndroidInjector<EngineReportFragment> {


    /**
     * The generated create(fragment) yields a subcomponent holding that fragment instance in its
     * graph.
     */
    @Subcomponent.Factory

    interface EngineReportFragmentSubcomponentBuilder extends

            AndroidInjector.Factory<EngineReportFragment> {


    }


}
