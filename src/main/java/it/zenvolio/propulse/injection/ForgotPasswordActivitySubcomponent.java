/*
 * Dagger subcomponent for ForgotPasswordActivity whose inject populates the activity's injected
 * members.
 */
package it.zenvolio.propulse.injection;

import dagger.Subcomponent;
import dagger.android.AndroidInjector;

import it.zenvolio.propulse.ui.forgotPassword.ForgotPasswordActivity;

@Subcomponent
public interface ForgotPasswordActivitySubcomponent extends AndroidInjector<ForgotPasswordActivity> {

    /**
     * Its create receives the activity and yields this subcomponent.
     */
    @Subcomponent.Factory
    interface Builder extends AndroidInjector.Factory<ForgotPasswordActivity> {
    }

}
