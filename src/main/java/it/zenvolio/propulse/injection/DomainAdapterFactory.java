package it.zenvolio.propulse.injection;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import it.zenvolio.propulse.repository.FleetRepository;
import it.zenvolio.propulse.repository.FleetRepositoryImpl;

import javax.annotation.processing.Generated;
import javax.inject.Provider;

@Generated(
    value = "dagger.internal.codegen.ComponentProcessor",
    comments = "https://dagger.dev"
)
public final class DomainAdapterFactory implements Factory<FleetRepository> {
  private final AppModule module;

  private final Provider<FleetRepositoryImpl> providerProvider;

  public DomainAdapterFactory(AppModule module,
      Provider<FleetRepositoryImpl> providerProvider) {
    this.module = module;
    this.providerProvider = providerProvider;
  }

  @Override
  public FleetRepository get() {
    return provideDomainAdapter(module, providerProvider.get());
  }

  public static DomainAdapterFactory create(AppModule module,
      Provider<FleetRepositoryImpl> providerProvider) {
    return new DomainAdapterFactory(module, providerProvider);
  }

  public static FleetRepository provideDomainAdapter(AppModule instance,
      FleetRepositoryImpl provider) {
    FleetRepository repository = instance.bindRepository5(provider);
    Preconditions.checkNotNull(repository);
    return repository;
  }
}
