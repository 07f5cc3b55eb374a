package it.zenvolio.propulse.injection;

import dagger.android.AndroidInjector;

import it.zenvolio.propulse.ui.home.report.engine.EngineSummaryFragment;

/**
 * Injects EngineSummaryFragment, chosen by the fragment's exact runtime class.
 */
public interface ReportEngineSubcomponent extends AndroidInjector<EngineSummaryFragment> {

    /**
     * The raw Object parameter means a wrong instance is caught only at runtime.
     */
    interface Builder extends AndroidInjector.Factory {
        @Override
        AndroidInjector create(Object instance);
    }
}
