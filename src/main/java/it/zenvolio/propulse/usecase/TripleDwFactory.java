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
public final class TripleDwFactory implements Factory<MoneyCalendarUseCase> {
  private final Provider<SchedulerProvider> schedulerProvider;

  private final Provider<UserRepository> userRepositoryProvider;

  private final Provider<WorkRepository> workRepositoryProvider;

  public TripleDwFactory(Provider<SchedulerProvider> schedulerProvider,
      Provider<UserRepository> userRepositoryProvider, Provider<WorkRepository> workRepositoryProvider) {
    this.schedulerProvider = schedulerProvider;
    this.userRepositoryProvider = userRepositoryProvider;
    this.workRepositoryProvider = workRepositoryProvider;
  }

  @Override
  public MoneyCalendarUseCase get() {
    return newInstance(schedulerProvider.get(), userRepositoryProvider.get(), workRepositoryProvider.get());
  }

  public static TripleDwFactory create(Provider<SchedulerProvider> schedulerProvider,
      Provider<UserRepository> userRepositoryProvider, Provider<WorkRepository> workRepositoryProvider) {
    return new TripleDwFactory(schedulerProvider, userRepositoryProvider, workRepositoryProvider);
  }

  public static MoneyCalendarUseCase newInstance(SchedulerProvider schedulerProvider,
      UserRepository userRepository, WorkRepository workRepository) {
    return new MoneyCalendarUseCase(schedulerProvider, userRepository, workRepository);
  }
}
