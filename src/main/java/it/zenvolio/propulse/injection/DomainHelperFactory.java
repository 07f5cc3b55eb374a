package it.zenvolio.propulse.injection;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import it.zenvolio.propulse.repository.NotificationRepository;
import it.zenvolio.propulse.repository.NotificationsRepositoryImpl;

import javax.annotation.processing.Generated;
import javax.inject.Provider;

@Generated(
    value = "dagger.internal.codegen.ComponentProcessor",
    comments = "https://dagger.dev"
)
public final class DomainHelperFactory implements Factory<NotificationRepository> {
  private final AppModule module;

  private final Provider<NotificationsRepositoryImpl> providerProvider;

  public DomainHelperFactory(AppModule module,
      Provider<NotificationsRepositoryImpl> providerProvider) {
    this.module = module;
    this.providerProvider = providerProvider;
  }

  @Override
  public NotificationRepository get() {
    return provideDomainHelper(module, providerProvider.get());
  }

  public static DomainHelperFactory create(AppModule module,
      Provider<NotificationsRepositoryImpl> providerProvider) {
    return new DomainHelperFactory(module, providerProvider);
  }

  public static NotificationRepository provideDomainHelper(AppModule instance,
      NotificationsRepositoryImpl provider) {
    NotificationRepository repository = instance.bindNotificationsRepository(provider);
    Preconditions.checkNotNull(repository);
    return repository;
  }
}
