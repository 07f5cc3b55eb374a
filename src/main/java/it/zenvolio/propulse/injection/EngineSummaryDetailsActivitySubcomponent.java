/*
 * Declares a Dagger subcomponent whose inject() fills the @Inject members of an
 * EngineSummaryDetailsActivity.
 */
package it.zenvolio.propulse.injection;

import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import it.zenvolio.propulse.ui.home.report.engine.EngineSummaryDetailsActivity;

@Subcomponent
public interface EngineSummaryDetailsActivitySubcomponent extends AndroidInjector<EngineSummaryDetailsActivity>{


     /**
      * Dagger generates create(activity), giving a new subcomponent each time it is called with an
      * activity.
      */
     @Subcomponent.Factory

     interface EngineSummaryDetailsActivitySubcomponentBuilder extends AndroidInjector.Factory<EngineSummaryDetailsActivity>{


    }


}
