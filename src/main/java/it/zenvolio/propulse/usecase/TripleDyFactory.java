package it.zenvolio.propulse.usecase;

import app.base.SchedulerProvider;
import dagger.internal.Factory;
import it.zenvolio.propulse.repository.UserRepository;
import it.zenvolio.propulse.repository.WorkRepository;

import javax.annotation.processing.Generated;
import javax.inject.Provider;

@Generated(
    value = "dagger.internal.codegen.ComponentProcessor",
    comments = "https://dagger.dev"
)
public final class TripleDyFactory implements Factory<AreaMeasurementMonthUseCase> {
  private final Provider<SchedulerProvider> schedulerProvider;

  private final Provider<UserRepository> userRepositoryProvider;

  private final Provider<WorkRepository> workRepositoryProvider;

  public TripleDyFactory(Provider<SchedulerProvider> schedulerProvider,
      Provider<UserRepository> userRepositoryProvider, Provider<WorkRepository> workRepositoryProvider) {
    this.schedulerProvider = schedulerProvider;
    this.userRepositoryProvider = userRepositoryProvider;
    this.workRepositoryProvider = workRepositoryProvider;
  }

  @Override
  public AreaMeasurementMonthUseCase get() {
    return newInstance(schedulerProvider.get(), userRepositoryProvider.get(), workRepositoryProvider.get());
  }

  public static TripleDyFactory create(Provider<SchedulerProvider> schedulerProvider,
      Provider<UserRepository> userRepositoryProvider, Provider<WorkRepository> workRepositoryProvider) {
    return new TripleDyFactory(schedulerProvider, userRepositoryProvider, workRepositoryProvider);
  }

  public static AreaMeasurementMonthUseCase newInstance(SchedulerProvider schedulerProvider,
      UserRepository userRepository, WorkRepository workRepository) {
    return new AreaMeasurementMonthUseCase(schedulerProvider, userRepository, workRepository);
  }
}
