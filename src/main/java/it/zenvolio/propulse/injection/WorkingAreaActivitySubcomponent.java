/*
 * Declares a Dagger subcomponent whose inject() sets the @Inject members of a WorkingAreaActivity.
 */
package it.zenvolio.propulse.injection;

import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import it.zenvolio.propulse.ui.home.daily.workingarea.WorkingAreaActivity;

@Subcomponent
public interface WorkingAreaActivitySubcomponent
        extends AndroidInjector<WorkingAreaActivity> {

    /**
     * create(activity), implemented by Dagger, binds that activity into a new subcomponent.
     */
    @Subcomponent.Factory
    interface WorkingAreaActivitySubcomponentBuilder extends
            AndroidInjector.Factory<WorkingAreaActivity> {}
}
