package it.zenvolio.propulse.injection;

import dagger.android.AndroidInjector;
import it.zenvolio.propulse.ui.home.factory.UserFragment;

public interface UserFragmentSubcomponent extends AndroidInjector<UserFragment> {

    /**
     * Factory that creates the injector for each UserFragment instance.
     */
    interface UserFragmentSubcomponentBuilder extends AndroidInjector.Factory<UserFragment> {


    }
}
