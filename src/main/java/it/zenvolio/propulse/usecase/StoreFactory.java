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
public final class StoreFactory implements Factory<CheckLoginStatusUseCase> {
  private final Provider<SchedulerProvider> firstProvider;

  private final Provider<UserRepository> secondProvider;

  public StoreFactory(Provider<SchedulerProvider> firstProvider, Provider<UserRepository> secondProvider) {
    this.firstProvider = firstProvider;
    this.secondProvider = secondProvider;
  }

  @Override
  public CheckLoginStatusUseCase get() {
    return newInstance(firstProvider.get(), secondProvider.get());
  }

  public static StoreFactory create(Provider<SchedulerProvider> firstProvider,
      Provider<UserRepository> secondProvider) {
    return new StoreFactory(firstProvider, secondProvider);
  }

  public static CheckLoginStatusUseCase newInstance(SchedulerProvider firstParam,
      UserRepository secondParam) {
    return new CheckLoginStatusUseCase(firstParam, secondParam);
  }
}
