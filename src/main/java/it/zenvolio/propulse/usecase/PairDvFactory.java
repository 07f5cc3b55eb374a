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
public final class PairDvFactory implements Factory<AreaMeasurementToggleUseCase> {
  private final Provider<SchedulerProvider> schedulerProvider;

  private final Provider<WorkRepository> workRepositoryProvider;

  public PairDvFactory(Provider<SchedulerProvider> schedulerProvider,
      Provider<WorkRepository> workRepositoryProvider) {
    this.schedulerProvider = schedulerProvider;
    this.workRepositoryProvider = workRepositoryProvider;
  }

  @Override
  public AreaMeasurementToggleUseCase get() {
    return newInstance(schedulerProvider.get(), workRepositoryProvider.get());
  }

  public static PairDvFactory create(Provider<SchedulerProvider> schedulerProvider,
      Provider<WorkRepository> workRepositoryProvider) {
    return new PairDvFactory(schedulerProvider, workRepositoryProvider);
  }

  public static AreaMeasurementToggleUseCase newInstance(SchedulerProvider schedulerProvider,
      WorkRepository workRepository) {
    return new AreaMeasurementToggleUseCase(schedulerProvider, workRepository);
  }
}
