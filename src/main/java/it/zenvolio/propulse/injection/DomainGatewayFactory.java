package it.zenvolio.propulse.injection;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import it.zenvolio.propulse.repository.EquipmentRepository2;
import it.zenvolio.propulse.repository.EquipmentRepositoryImpl2;

import javax.annotation.processing.Generated;
import javax.inject.Provider;

@Generated(
    value = "dagger.internal.codegen.ComponentProcessor",
    comments = "https://dagger.dev"
)
public final class DomainGatewayFactory implements Factory<EquipmentRepository2> {
  private final AppModule module;

  private final Provider<EquipmentRepositoryImpl2> providerProvider;

  public DomainGatewayFactory(AppModule module,
      Provider<EquipmentRepositoryImpl2> providerProvider) {
    this.module = module;
    this.providerProvider = providerProvider;
  }

  @Override
  public EquipmentRepository2 get() {
    return provideDomainGateway(module, providerProvider.get());
  }

  public static DomainGatewayFactory create(AppModule module,
      Provider<EquipmentRepositoryImpl2> providerProvider) {
    return new DomainGatewayFactory(module, providerProvider);
  }

  public static EquipmentRepository2 provideDomainGateway(AppModule instance,
      EquipmentRepositoryImpl2 provider) {
    EquipmentRepository2 repository = instance.bindRepository3(provider);
    Preconditions.checkNotNull(repository);
    return repository;
  }
}
