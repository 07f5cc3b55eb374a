package it.zenvolio.propulse.usecase;

import app.base.SchedulerProvider;
import dagger.internal.Factory;
import it.zenvolio.propulse.repository.UserRepository;

import javax.annotation.processing.Generated;
import javax.inject.Provider;

@Generated(
    value = "dagger.internal.codegen.ComponentProcessor",
    comments = "https://dagger.dev"
)
public final class PairDFactory implements Factory<LanguageListUseCase> {
  private final Provider<SchedulerProvider> schedulerProvider;

  private final Provider<UserRepository> userRepositoryProvider;

  public PairDFactory(Provider<SchedulerProvider> schedulerProvider,
      Provider<UserRepository> userRepositoryProvider) {
    this.schedulerProvider = schedulerProvider;
    this.userRepositoryProvider = userRepositoryProvider;
  }

  @Override
  public LanguageListUseCase get() {
    return newInstance(schedulerProvider.get(), userRepositoryProvider.get());
  }

  public static PairDFactory create(Provider<SchedulerProvider> schedulerProvider,
      Provider<UserRepository> userRepositoryProvider) {
    return new PairDFactory(schedulerProvider, userRepositoryProvider);
  }

  public static LanguageListUseCase newInstance(SchedulerProvider schedulerProvider,
      UserRepository userRepository) {
    return new LanguageListUseCase(schedulerProvider, userRepository);
  }
}
