package it.zenvolio.propulse.usecase;

import app.base.SchedulerProvider;
import dagger.internal.Factory;
import it.zenvolio.propulse.repository.UserRepository;
import it.zenvolio.propulse.repository.WorkRepository;
import javax.inject.Provider;

import javax.annotation.processing.Generated;

@Generated(
    value = "dagger.internal.codegen.ComponentProcessor",
    comments = "https://dagger.dev"
)
public final class DeviceTripleFactory implements Factory<IncomeDetailUseCase2> {
  private final Provider<SchedulerProvider> firstProvider;

  private final Provider<UserRepository> secondProvider;

  private final Provider<WorkRepository> thirdProvider;

  public DeviceTripleFactory(Provider<SchedulerProvider> firstProvider,
      Provider<UserRepository> secondProvider, Provider<WorkRepository> thirdProvider) {
    this.firstProvider = firstProvider;
    this.secondProvider = secondProvider;
    this.thirdProvider = thirdProvider;
  }

  @Override
  public IncomeDetailUseCase2 get() {
    return newInstance(firstProvider.get(), secondProvider.get(), thirdProvider.get());
  }

  public static DeviceTripleFactory create(Provider<SchedulerProvider> firstProvider,
      Provider<UserRepository> secondProvider, Provider<WorkRepository> thirdProvider) {
    return new DeviceTripleFactory(firstProvider, secondProvider, thirdProvider);
  }

  public static IncomeDetailUseCase2 newInstance(SchedulerProvider firstParam,
      UserRepository secondParam, WorkRepository thirdParam) {
    return new IncomeDetailUseCase2(firstParam, secondParam, thirdParam);
  }
}
