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
public final class LoaderFactory implements Factory<GetNotificationsUnitList> {
  private final Provider<SchedulerProvider> firstProvider;

  private final Provider<UserRepository> secondProvider;

  private final Provider<NotificationRepository> thirdProvider;

  public LoaderFactory(Provider<SchedulerProvider> firstProvider,
      Provider<UserRepository> secondProvider, Provider<NotificationRepository> thirdProvider) {
    this.firstProvider = firstProvider;
    this.secondProvider = secondProvider;
    this.thirdProvider = thirdProvider;
  }

  @Override
  public GetNotificationsUnitList get() {
    return newInstance(firstProvider.get(), secondProvider.get(), thirdProvider.get());
  }

  public static LoaderFactory create(Provider<SchedulerProvider> firstProvider,
      Provider<UserRepository> secondProvider, Provider<NotificationRepository> thirdProvider) {
    return new LoaderFactory(firstProvider, secondProvider, thirdProvider);
  }

  public static GetNotificationsUnitList newInstance(SchedulerProvider firstParam,
      UserRepository secondParam, NotificationRepository thirdParam) {
    return new GetNotificationsUnitList(firstParam, secondParam, thirdParam);
  }
}
