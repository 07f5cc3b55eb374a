/*
 * Dagger-Android injector for AccountingFormActivity; inject fills the activity's @Inject fields
 * and methods.
 */
package it.zenvolio.propulse.injection;

import dagger.Subcomponent;
import dagger.android.AndroidInjector;

import it.zenvolio.propulse.ui.home.daily.accounting.AccountingFormActivity;

@Subcomponent
public interface AccountingFormActivitySubcomponent extends AndroidInjector<AccountingFormActivity> {

    /**
     * create builds it for one activity instance.
     */
    @Subcomponent.Factory
    interface Builder extends AndroidInjector.Factory<AccountingFormActivity> {
    }

}
