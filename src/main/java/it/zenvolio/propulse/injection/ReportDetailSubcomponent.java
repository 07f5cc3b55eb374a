/*
 * Declares an AndroidInjector type for g_2 together with a nested factory interface.
 */
package it.zenvolio.propulse.injection;

import dagger.android.AndroidInjector;

import app.ui.base.g_2;

public interface ReportDetailSubcomponent extends AndroidInjector<g_2> {

    interface Builder extends AndroidInjector.Factory<g_2> {
    }
}
