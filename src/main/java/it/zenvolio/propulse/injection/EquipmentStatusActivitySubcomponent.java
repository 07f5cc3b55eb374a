/*
 * Declares a Dagger subcomponent that injects dependencies into an EquipmentStatusActivity when
 * inject() is called.
 */
package it.zenvolio.propulse.injection;

import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import it.zenvolio.propulse.ui.home.report.equipmentstatus.EquipmentStatusActivity;

@Subcomponent
public interface EquipmentStatusActivitySubcomponent extends AndroidInjector<EquipmentStatusActivity>{


    /**
     * The generated create(activity) makes one subcomponent for that activity instance.
     */
    @Subcomponent.Factory

    interface EquipmentStatusActivitySubcomponentBuilder extends AndroidInjector.Factory<EquipmentStatusActivity>{


    }


}
