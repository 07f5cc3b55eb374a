/*
 * Root Dagger graph: a singleton-scoped AndroidInjector over DaggerApplication, built from the
 * listed modules. Dagger's build() fails unless setApplication was called first, and ContextModule
 * derives the Context binding from that Application.
 */
package it.zenvolio.propulse.injection

import android.app.Application
import dagger.BindsInstance
import dagger.Component
import dagger.android.AndroidInjector
import dagger.android.DaggerApplication
import dagger.android.support.AndroidSupportInjectionModule
import javax.inject.Singleton

@Singleton
@Component(
  modules = [
    AndroidSupportInjectionModule::class,
    AppModule::class,
    ContextModule::class,
    NetworkModule::class,
    ActivityBindingModule::class,
    ServiceBindingModule::class,
    ModelBindings::class
  ]
)
interface AppComponent : AndroidInjector<DaggerApplication> {

  @Component.Builder
  interface Builder {

    fun build(): AppComponent

    @BindsInstance
    fun setApplication(application: Application): Builder
  }
}
