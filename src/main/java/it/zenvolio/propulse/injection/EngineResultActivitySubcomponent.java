/*
 * Declares a Dagger subcomponent that performs member injection into an EngineResultActivity
 * through inject().
 */
package it.zenvolio.propulse.injection;

import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import it.zenvolio.propulse.ui.home.report.engine.EngineResultActivity;

@Subcomponent
public interface EngineResultActivitySubcomponent extends AndroidInjector<EngineResultActivity>{


    /**
     * create(activity), implemented by Dagger, builds the subcomponent for one activity.
     */
    @Subcomponent.Factory

    interface EngineResultActivitySubcomponentBuilder extends AndroidInjector.Factory<EngineResultActivity>{


    }


}
