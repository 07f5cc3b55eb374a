/*
 * Dagger injector for AreaDetailActivity, built per instance.
 */
package it.zenvolio.propulse.injection;

import dagger.Subcomponent;
import dagger.android.AndroidInjector;

import it.zenvolio.propulse.ui.area_measurement.detail.AreaDetailActivity;

@Subcomponent
public interface AreaDetailActivitySubcomponent extends AndroidInjector<AreaDetailActivity> {

    /**
     * create receives the activity and returns the subcomponent that injects it.
     */
    @Subcomponent.Factory
    interface Builder extends AndroidInjector.Factory<AreaDetailActivity> {
    }

}
