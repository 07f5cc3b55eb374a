/*
 * Dagger subcomponent used to inject dependencies into an AlarmResultActivity.
 */
package it.zenvolio.propulse.injection;

import dagger.Subcomponent;
import dagger.android.AndroidInjector;

import it.zenvolio.propulse.ui.home.report.alarms.AlarmResultActivity;

@Subcomponent
public interface AlarmResultActivitySubcomponent extends AndroidInjector<AlarmResultActivity> {

    /**
     * Its factory creates one subcomponent from the activity instance.
     */
    @Subcomponent.Factory
    interface Builder extends AndroidInjector.Factory<AlarmResultActivity> {
    }
}
