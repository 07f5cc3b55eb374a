package it.zenvolio.propulse.injection;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import it.zenvolio.propulse.repository.GeofenceRepository;
import it.zenvolio.propulse.repository.GeofenceRepositoryImpl;

import javax.annotation.processing.Generated;
import javax.inject.Provider;

@Generated(
    value = "dagger.internal.codegen.ComponentProcessor",
    comments = "https://dagger.dev"
)
public final class DomainStoreFactory implements Factory<GeofenceRepository> {
  private final AppModule module;

  private final Provider<GeofenceRepositoryImpl> providerProvider;

  public DomainStoreFactory(AppModule module,
      Provider<GeofenceRepositoryImpl> providerProvider) {
    this.module = module;
    this.providerProvider = providerProvider;
  }

  @Override
  public GeofenceRepository get() {
    return provideDomainStore(module, providerProvider.get());
  }

  public static DomainStoreFactory create(AppModule module,
      Provider<GeofenceRepositoryImpl> providerProvider) {
    return new DomainStoreFactory(module, providerProvider);
  }

  public static GeofenceRepository provideDomainStore(AppModule instance,
      GeofenceRepositoryImpl provider) {
    GeofenceRepository repository = instance.bindRepository6(provider);
    Preconditions.checkNotNull(repository);
    return repository;
  }
}
