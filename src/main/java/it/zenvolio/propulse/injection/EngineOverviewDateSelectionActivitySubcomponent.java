/*
 * Declares a Dagger subcomponent that performs member injection into an
 * EngineOverviewDateSelectionActivity when its inject() method receives the activity.
 */
package it.zenvolio.propulse.injection;

import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import it.zenvolio.propulse.ui.home.report.engine.EngineOverviewDateSelectionActivity;

@Subcomponent
public interface EngineOverviewDateSelectionActivitySubcomponent extends AndroidInjector<EngineOverviewDateSelectionActivity>{

    /**
     * The generated create(activity) returns a new subcomponent for that activity.
     */
    @Subcomponent.Factory
    interface EngineOverviewDateSelectionActivitySubcomponentBuilder extends AndroidInjector.Factory<EngineOverviewDateSelectionActivity>{}


}
