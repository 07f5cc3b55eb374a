package it.zenvolio.propulse.usecase;

import app.base.SchedulerProvider;
import dagger.internal.Factory;
import it.zenvolio.propulse.repository.EquipmentRepository;
import javax.inject.Provider;

import javax.annotation.processing.Generated;

@Generated(
    value = "dagger.internal.codegen.ComponentProcessor",
    comments = "https://dagger.dev"
)
public final class ProviderPairFactory implements Factory<EquipmentListUseCase> {
  private final Provider<SchedulerProvider> firstProvider;

  private final Provider<EquipmentRepository> secondProvider;

  public ProviderPairFactory(Provider<SchedulerProvider> firstProvider,
      Provider<EquipmentRepository> secondProvider) {
    this.firstProvider = firstProvider;
    this.secondProvider = secondProvider;
  }

  @Override
  public EquipmentListUseCase get() {
    return newInstance(firstProvider.get(), secondProvider.get());
  }

  public static ProviderPairFactory create(Provider<SchedulerProvider> firstProvider,
      Provider<EquipmentRepository> secondProvider) {
    return new ProviderPairFactory(firstProvider, secondProvider);
  }

  public static EquipmentListUseCase newInstance(SchedulerProvider firstParam,
      EquipmentRepository secondParam) {
    return new EquipmentListUseCase(firstParam, secondParam);
  }
}
