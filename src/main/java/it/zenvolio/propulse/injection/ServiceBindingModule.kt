/*
 * Lets dagger-android inject FirebaseMessaggingService through a subcomponent whose factory is
 * added to the injector map under the service class.
 */
package it.zenvolio.propulse.injection

import dagger.Binds
import dagger.Module
import dagger.Subcomponent
import dagger.android.AndroidInjector
import dagger.multibindings.ClassKey
import dagger.multibindings.IntoMap
import it.zenvolio.propulse.services.FirebaseMessaggingService

/**
 * The injectors of the services, each under its class.
 */
@Module(subcomponents = [ServiceBindingModule.FirebaseMessaggingServiceInjector::class])
abstract class ServiceBindingModule {

  /**
   * Because of the ClassKey, a lookup with FirebaseMessaggingService::class returns this factory.
   */
  @Binds
  @IntoMap
  @ClassKey(FirebaseMessaggingService::class)
  abstract fun bindFirebaseMessaggingService(factory: FirebaseMessaggingServiceInjector.Factory): AndroidInjector.Factory<*>

  @Subcomponent
  interface FirebaseMessaggingServiceInjector : AndroidInjector<FirebaseMessaggingService> {
    // Dagger generates the implementation of this factory, and the binding above exposes it.
    @Subcomponent.Factory
    interface Factory : AndroidInjector.Factory<FirebaseMessaggingService>
  }
}
