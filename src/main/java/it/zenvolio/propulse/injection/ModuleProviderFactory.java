package it.zenvolio.propulse.injection;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import it.zenvolio.propulse.analytics.AnalyticsTracker;
import it.zenvolio.propulse.repository.UserRepository;

import javax.annotation.processing.Generated;
import javax.inject.Provider;

@Generated(
    comments = "https://dagger.dev",
    value = "dagger.internal.codegen.ComponentProcessor"
)
public final class ModuleProviderFactory implements Factory<AnalyticsTracker> {
  private final NetworkModule module;

  private final Provider<Context> contextProvider;

  private final Provider<UserRepository> dependencyProvider;

  public ModuleProviderFactory(NetworkModule module, Provider<Context> contextProvider,
      Provider<UserRepository> dependencyProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.dependencyProvider = dependencyProvider;
  }

  public static ModuleProviderFactory create(NetworkModule module, Provider<Context> contextProvider,
      Provider<UserRepository> dependencyProvider) {
    return new ModuleProviderFactory(module, contextProvider, dependencyProvider);
  }

  public static AnalyticsTracker provideDependency(NetworkModule instance, Context context,
      UserRepository dependency) {
    return Preconditions.checkNotNull(instance.provideAuthInterceptor(context, dependency));
  }

  @Override
  public AnalyticsTracker get() {
    return provideDependency(module, contextProvider.get(), dependencyProvider.get());
  }
}
