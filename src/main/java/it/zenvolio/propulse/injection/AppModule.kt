package it.zenvolio.propulse.injection

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import dagger.Binds
import dagger.Module
import dagger.multibindings.Multibinds

/**
 * The view-model factory, and the map of view models it builds from, each under its class.
 */
@Module
abstract class AppModule {

  @Binds
  internal abstract fun bindViewModelFactory(factory: ViewModelFactory): ViewModelProvider.Factory

  @Multibinds
  abstract fun viewModels(): Map<Class<out ViewModel>, ViewModel>
}
