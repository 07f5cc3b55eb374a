package it.zenvolio.propulse.injection;

import dagger.android.AndroidInjector;

import it.zenvolio.propulse.ui.area_measurement.detail.AreaDetailActivity;

/**
 * Injects AreaDetailActivity; the framework picks this by the instance's exact class.
 */
public interface AreaDetailActivitySubcomponent extends AndroidInjector<AreaDetailActivity> {

    /**
     * The factory takes an untyped Object, so a wrong instance fails only at runtime.
     */
    interface Builder extends AndroidInjector.Factory {
        @Override
        AndroidInjector create(Object instance);
    }

}
