/*
 * Subcomponent whose inject call supplies dependencies to an AddActivityActivity instance.
 */
package it.zenvolio.propulse.injection;

import dagger.Subcomponent;
import dagger.android.AndroidInjector;

import it.zenvolio.propulse.ui.home.daily.workingarea.AddActivityActivity;

@Subcomponent
public interface AddActivityActivitySubcomponent extends AndroidInjector<AddActivityActivity> {

    /**
     * Factory that Dagger implements to create it per activity.
     */
    @Subcomponent.Factory
    interface Builder extends AndroidInjector.Factory<AddActivityActivity> {
    }
}
