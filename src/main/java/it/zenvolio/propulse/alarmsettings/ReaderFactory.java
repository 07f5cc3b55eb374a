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
public final class ReaderFactory implements Factory<GetNotificationsUnit> {
  private final Provider<SchedulerProvider> firstProvider;

  private final Provider<UserRepository> secondProvider;

  private final Provider<NotificationRepository> thirdProvider;

  public ReaderFactory(Provider<SchedulerProvider> firstProvider,
      Provider<UserRepository> secondProvider, Provider<NotificationRepository> thirdProvider) {
    this.firstProvider = firstProvider;
    this.secondProvider = secondProvider;
    this.thirdProvider = thirdProvider;
  }

  @Override
  public GetNotificationsUnit get() {
    return newInstance(firstProvider.get(), secondProvider.get(), thirdProvider.get());
  }

  public static ReaderFactory create(Provider<SchedulerProvider> firstProvider,
      Provider<UserRepository> secondProvider, Provider<NotificationRepository> thirdProvider) {
    return new ReaderFactory(firstProvider, secondProvider, thirdProvider);
  }

  public static GetNotificationsUnit newInstance(SchedulerProvider firstParam,
      UserRepository secondParam, NotificationRepository thirdParam) {
    return new GetNotificationsUnit(firstParam, secondParam, thirdParam);
  }
}
