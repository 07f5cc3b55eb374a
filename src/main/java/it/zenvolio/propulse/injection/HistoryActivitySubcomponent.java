/*
 * Dagger subcomponent injecting HistoryActivity members.
 */
package it.zenvolio.propulse.injection;

import dagger.Subcomponent;
import dagger.android.AndroidInjector;

import it.zenvolio.propulse.ui.home.report.history.HistoryActivity;

@Subcomponent
public interface HistoryActivitySubcomponent extends AndroidInjector<HistoryActivity> {
    /**
     * Factory whose create takes a HistoryActivity and returns the subcomponent that injects it.
     */
    @Subcomponent.Factory
    interface Builder extends AndroidInjector.Factory<HistoryActivity> {
    }
}
