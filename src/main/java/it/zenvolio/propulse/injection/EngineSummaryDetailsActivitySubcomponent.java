package it.zenvolio.propulse.injection;

import dagger.android.AndroidInjector;
import it.zenvolio.propulse.ui.home.report.engine.EngineSummaryDetailsActivity;

public interface EngineSummaryDetailsActivitySubcomponent extends AndroidInjector<EngineSummaryDetailsActivity>{


     /**
      * Factory that creates one injector per EngineSummaryDetailsActivity; its type argument must
      * match the subcomponent's target.
      */
     interface EngineSummaryDetailsActivitySubcomponentBuilder extends AndroidInjector.Factory<EngineSummaryDetailsActivity>{


    }


}
