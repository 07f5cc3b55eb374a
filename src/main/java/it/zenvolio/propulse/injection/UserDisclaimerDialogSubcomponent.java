/*
 * Declares a Dagger subcomponent that injects dependencies into a UserDisclaimerDialog when
 * inject() receives it.
 */
package it.zenvolio.propulse.injection;

import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import it.zenvolio.propulse.ui.home.UserDisclaimerDialog;

@Subcomponent
public interface UserDisclaimerDialogSubcomponent     extends AndroidInjector<UserDisclaimerDialog> {


    /**
     * create(dialog) is generated by Dagger and returns a subcomponent for that dialog.
     */
    @Subcomponent.Factory

    interface UserDisclaimerDialogSubcomponentBuilder extends AndroidInjector.Factory<UserDisclaimerDialog> {


    }


}
