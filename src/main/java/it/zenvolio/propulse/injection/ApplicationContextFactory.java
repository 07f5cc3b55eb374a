package it.zenvolio.propulse.injection;

import android.app.Application;
import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.annotation.processing.Generated;
import javax.inject.Provider;

@Generated(
    comments = "https://dagger.dev",
    value = "dagger.internal.codegen.ComponentProcessor"
)
public final class ApplicationContextFactory implements Factory<Context> {
  private final ContextModule module;

  private final Provider<Application> application;

  public ApplicationContextFactory(ContextModule module, Provider<Application> application) {
    this.module = module;
    this.application = application;
  }

  public static ApplicationContextFactory create(ContextModule module, Provider<Application> application) {
    return new ApplicationContextFactory(module, application);
  }

  public static Context provideContext(ContextModule instance, Application application) {
    return Preconditions.checkNotNull(instance.provideContext(application));
  }

  @Override
  public Context get() {
    return provideContext(module, application.get());
  }
}
