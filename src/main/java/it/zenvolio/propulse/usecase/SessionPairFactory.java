package it.zenvolio.propulse.usecase;

import app.base.SchedulerProvider;
import dagger.internal.Factory;
import it.zenvolio.propulse.repository.UserRepository;
import javax.inject.Provider;

import javax.annotation.processing.Generated;

@Generated(
    value = "dagger.internal.codegen.ComponentProcessor",
    comments = "https://dagger.dev"
)
public final class SessionPairFactory implements Factory<LogoutUseCase> {
  private final Provider<SchedulerProvider> firstProvider;

  private final Provider<UserRepository> secondProvider;

  public SessionPairFactory(Provider<SchedulerProvider> firstProvider,
      Provider<UserRepository> secondProvider) {
    this.firstProvider = firstProvider;
    this.secondProvider = secondProvider;
  }

  @Override
  public LogoutUseCase get() {
    return newInstance(firstProvider.get(), secondProvider.get());
  }

  public static SessionPairFactory create(Provider<SchedulerProvider> firstProvider,
      Provider<UserRepository> secondProvider) {
    return new SessionPairFactory(firstProvider, secondProvider);
  }

  public static LogoutUseCase newInstance(SchedulerProvider firstParam,
      UserRepository secondParam) {
    return new LogoutUseCase(firstParam, secondParam);
  }
}
