package it.zenvolio.propulse.usecase;

import app.base.SchedulerProvider;
import dagger.internal.Factory;
import it.zenvolio.propulse.repository.EquipmentRepository;
import it.zenvolio.propulse.repository.UserRepository;
import javax.inject.Provider;

import javax.annotation.processing.Generated;

@Generated(
    value = "dagger.internal.codegen.ComponentProcessor",
    comments = "https://dagger.dev"
)
public final class ProviderTripleFactory implements Factory<RecentAlarmUseCase> {
  private final Provider<SchedulerProvider> firstProvider;

  private final Provider<UserRepository> secondProvider;

  private final Provider<EquipmentRepository> thirdProvider;

  public ProviderTripleFactory(Provider<SchedulerProvider> firstProvider,
      Provider<UserRepository> secondProvider, Provider<EquipmentRepository> thirdProvider) {
    this.firstProvider = firstProvider;
    this.secondProvider = secondProvider;
    this.thirdProvider = thirdProvider;
  }

  @Override
  public RecentAlarmUseCase get() {
    return newInstance(firstProvider.get(), secondProvider.get(), thirdProvider.get());
  }

  public static ProviderTripleFactory create(Provider<SchedulerProvider> firstProvider,
      Provider<UserRepository> secondProvider, Provider<EquipmentRepository> thirdProvider) {
    return new ProviderTripleFactory(firstProvider, secondProvider, thirdProvider);
  }

  public static RecentAlarmUseCase newInstance(SchedulerProvider firstParam,
      UserRepository secondParam, EquipmentRepository thirdParam) {
    return new RecentAlarmUseCase(firstParam, secondParam, thirdParam);
  }
}
