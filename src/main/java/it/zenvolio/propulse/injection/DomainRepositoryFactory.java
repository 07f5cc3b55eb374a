package it.zenvolio.propulse.injection;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import it.zenvolio.propulse.repository.ConfigRepository;
import it.zenvolio.propulse.repository.ConfigRepositoryImpl;

import javax.annotation.processing.Generated;
import javax.inject.Provider;

@Generated(
    value = "dagger.internal.codegen.ComponentProcessor",
    comments = "https://dagger.dev"
)
public final class DomainRepositoryFactory implements Factory<ConfigRepository> {
  private final AppModule module;

  private final Provider<ConfigRepositoryImpl> providerProvider;

  public DomainRepositoryFactory(AppModule module,
      Provider<ConfigRepositoryImpl> providerProvider) {
    this.module = module;
    this.providerProvider = providerProvider;
  }

  @Override
  public ConfigRepository get() {
    return provideDomainRepository(module, providerProvider.get());
  }

  public static DomainRepositoryFactory create(AppModule module,
      Provider<ConfigRepositoryImpl> providerProvider) {
    return new DomainRepositoryFactory(module, providerProvider);
  }

  public static ConfigRepository provideDomainRepository(AppModule instance,
      ConfigRepositoryImpl provider) {
    ConfigRepository repository = instance.bindRepository2(provider);
    Preconditions.checkNotNull(repository);
    return repository;
  }
}
