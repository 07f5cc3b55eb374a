/*
 * Declares a Dagger subcomponent whose inject() fills the @Inject members of a UserFragment.
 */
package it.zenvolio.propulse.injection;

import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import it.zenvolio.propulse.ui.home.factory.UserFragment;

@Subcomponent
public interface UserFragmentSubcomponent extends AndroidInjector<UserFragment> {

    /**
     * Dagger implements create(fragment) to build this subcomponent.
     */
    @Subcomponent.Factory
    interface UserFragmentSubcomponentBuilder extends AndroidInjector.Factory<UserFragment> {


    }
}
