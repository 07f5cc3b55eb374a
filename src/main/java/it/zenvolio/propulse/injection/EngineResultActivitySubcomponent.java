package it.zenvolio.propulse.injection;

import dagger.android.AndroidInjector;
import it.zenvolio.propulse.ui.home.report.engine.EngineResultActivity;

public interface EngineResultActivitySubcomponent extends AndroidInjector<EngineResultActivity>{


    /**
     * Factory that creates one injector per EngineResultActivity instance passed to it.
     */
    interface EngineResultActivitySubcomponentBuilder extends AndroidInjector.Factory<EngineResultActivity>{


    }


}
