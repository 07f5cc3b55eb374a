package it.zenvolio.propulse.usecase;

import app.base.SchedulerProvider;
import dagger.internal.Factory;
import it.zenvolio.propulse.repository.WorkRepository;

import javax.annotation.processing.Generated;
import javax.inject.Provider;

@Generated(
    value = "dagger.internal.codegen.ComponentProcessor",
    comments = "https://dagger.dev"
)
public final class PairFactory implements Factory<AreaMeasurementUseCase> {
  private final Provider<SchedulerProvider> schedulerProvider;

  private final Provider<WorkRepository> workRepositoryProvider;

  public PairFactory(Provider<SchedulerProvider> schedulerProvider,
      Provider<WorkRepository> workRepositoryProvider) {
    this.schedulerProvider = schedulerProvider;
    this.workRepositoryProvider = workRepositoryProvider;
  }

  @Override
  public AreaMeasurementUseCase get() {
    return newInstance(schedulerProvider.get(), workRepositoryProvider.get());
  }

  public static PairFactory create(Provider<SchedulerProvider> schedulerProvider,
      Provider<WorkRepository> workRepositoryProvider) {
    return new PairFactory(schedulerProvider, workRepositoryProvider);
  }

  public static AreaMeasurementUseCase newInstance(SchedulerProvider schedulerProvider,
      WorkRepository workRepository) {
    return new AreaMeasurementUseCase(schedulerProvider, workRepository);
  }
}
