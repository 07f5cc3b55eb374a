package it.zenvolio.propulse.injection;

import dagger.android.AndroidInjector;
import it.zenvolio.propulse.ui.home.report.equipmentstatus.EquipmentStatusActivity;

public interface EquipmentStatusActivitySubcomponent extends AndroidInjector<EquipmentStatusActivity>{


    /**
     * Factory that creates one injector per EquipmentStatusActivity instance passed to it.
     */
    interface EquipmentStatusActivitySubcomponentBuilder extends AndroidInjector.Factory<EquipmentStatusActivity>{


    }


}
