package it.zenvolio.propulse.injection;

import dagger.Subcomponent;
import dagger.android.AndroidInjector;

import it.zenvolio.propulse.ui.fleet.detail.FleetDetailActivity;

/**
 * Injects FleetDetailActivity, chosen by the instance's exact class, not a superclass.
 */
@Subcomponent
public interface FleetDetailActivitySubcomponent extends AndroidInjector<FleetDetailActivity> {

    /**
     * The raw factory accepts any Object; type mismatches surface only when injecting.
     */
    @Subcomponent.Factory
interface Builder extends AndroidInjector.Factory {
        @Override
        AndroidInjector create(Object instance);
    }

}
