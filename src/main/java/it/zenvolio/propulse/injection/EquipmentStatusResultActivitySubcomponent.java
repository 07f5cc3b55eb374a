/*
 * Declares a Dagger subcomponent whose inject() sets the @Inject members of an
 * EquipmentStatusResultActivity.
 */
package it.zenvolio.propulse.injection;

import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import it.zenvolio.propulse.ui.home.report.equipmentstatus.EquipmentStatusResultActivity;

@Subcomponent
public interface EquipmentStatusResultActivitySubcomponent extends AndroidInjector<EquipmentStatusResultActivity>{


    /**
     * create(activity) is implemented by Dagger and binds the given activity into the new
     * subcomponent.
     */
    @Subcomponent.Factory

    interface EquipmentStatusResultActivitySubcomponentBuilder extends AndroidInjector.Factory<EquipmentStatusResultActivity>{


    }


}
