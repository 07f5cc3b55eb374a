/*
 * Dagger subcomponent injecting the @Inject members of an AlarmActivity.
 */
package it.zenvolio.propulse.injection;

import dagger.Subcomponent;
import dagger.android.AndroidInjector;

import it.zenvolio.propulse.ui.home.report.alarms.AlarmActivity;

@Subcomponent
public interface AlarmActivitySubcomponent extends AndroidInjector<AlarmActivity> {
    /**
     * create takes the AlarmActivity and returns its subcomponent.
     */
    @Subcomponent.Factory
    interface Builder extends AndroidInjector.Factory<AlarmActivity> {
    }
}
