package it.zenvolio.propulse.injection

import android.app.Application
import android.content.Context
import dagger.Module
import dagger.Provides

/**
 * This is a Dagger module. We use this to pass in the context dependency to the
 * [NetworkModule].
 */
@Module
open class ContextModule {

  /**
   * Every injected Context is the Application instance, never an activity.
   */
  @Provides
  open fun provideContext(app: Application): Context = app
}
