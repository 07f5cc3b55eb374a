/*
 * Dagger subcomponent that injects an EngineSummaryFragment's members.
 */
package it.zenvolio.propulse.injection;

import dagger.Subcomponent;
import dagger.android.AndroidInjector;

import it.zenvolio.propulse.ui.home.report.engine.EngineSummaryFragment;

@Subcomponent
public interface ReportEngineSubcomponent extends AndroidInjector<EngineSummaryFragment> {

    /**
     * create receives the fragment and returns the injector for it.
     */
    @Subcomponent.Factory
    interface Builder extends AndroidInjector.Factory<EngineSummaryFragment> {
    }
}
