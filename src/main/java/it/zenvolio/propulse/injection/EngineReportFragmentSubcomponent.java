package it.zenvolio.propulse.injection;

import dagger.android.AndroidInjector;
import it.zenvolio.propulse.ui.home.report.engine.EngineReportFragment;

public interface EngineReportFragmentSubcomponent   extends AndroidInjector<EngineReportFragment> {


    /**
     * Factory that creates one injector per EngineReportFragment instance passed to it.
     */
    interface EngineReportFragmentSubcomponentBuilder extends

            AndroidInjector.Factory<EngineReportFragment> {


    }


}
