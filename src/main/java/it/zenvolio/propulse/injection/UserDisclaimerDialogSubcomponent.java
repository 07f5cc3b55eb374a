package it.zenvolio.propulse.injection;

import dagger.android.AndroidInjector;
import it.zenvolio.propulse.ui.home.UserDisclaimerDialog;

public interface UserDisclaimerDialogSubcomponent     extends AndroidInjector<UserDisclaimerDialog> {


    /**
     * Factory that creates one injector per UserDisclaimerDialog instance passed to it.
     */
    interface UserDisclaimerDialogSubcomponentBuilder extends AndroidInjector.Factory<UserDisclaimerDialog> {


    }


}
