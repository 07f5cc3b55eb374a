package it.zenvolio.propulse.alarmsettings;

import app.base.SchedulerProvider;
import dagger.internal.Factory;
import it.zenvolio.propulse.repository.NotificationRepository;
import it.zenvolio.propulse.repository.UserRepository;
import javax.inject.Provider;

import javax.annotation.processing.Generated;

@Generated(
    value = "dagger.internal.codegen.ComponentProcessor",
    comments = "https://dagger.dev"
)
public final class StreamFactory implements Factory<UnitListUseCase> {
  private final Provider<SchedulerProvider> firstProvider;

  private final Provider<UserRepository> secondProvider;

  private final Provider<NotificationRepository> thirdProvider;

  public StreamFactory(Provider<SchedulerProvider> firstProvider,
      Provider<UserRepository> secondProvider, Provider<NotificationRepository> thirdProvider) {
    this.firstProvider = firstProvider;
    this.secondProvider = secondProvider;
    this.thirdProvider = thirdProvider;
  }

  @Override
  public UnitListUseCase get() {
    return newInstance(firstProvider.get(), secondProvider.get(), thirdProvider.get());
  }

  public static StreamFactory create(Provider<SchedulerProvider> firstProvider,
      Provider<UserRepository> secondProvider, Provider<NotificationRepository> thirdProvider) {
    return new StreamFactory(firstProvider, secondProvider, thirdProvider);
  }

  public static UnitListUseCase newInstance(SchedulerProvider firstParam,
      UserRepository secondParam, NotificationRepository thirdParam) {
    return new UnitListUseCase(firstParam, secondParam, thirdParam);
  }
}
