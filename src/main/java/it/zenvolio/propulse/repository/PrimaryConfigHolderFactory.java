package it.zenvolio.propulse.repository;

import dagger.internal.Factory;
import it.zenvolio.propulse.api.ApiService;

import javax.annotation.processing.Generated;
import javax.inject.Provider;

@Generated(
    comments = "https://dagger.dev",
    value = "dagger.internal.codegen.ComponentProcessor"
)
public final class PrimaryConfigHolderFactory implements Factory<NotificationsRepositoryImpl> {
  private final Provider<ApiService> apiServiceProvider;

  public PrimaryConfigHolderFactory(Provider<ApiService> apiServiceProvider) {
    this.apiServiceProvider = apiServiceProvider;
  }

  public static PrimaryConfigHolderFactory create(Provider<ApiService> apiServiceProvider) {
    return new PrimaryConfigHolderFactory(apiServiceProvider);
  }

  public static NotificationsRepositoryImpl newInstance(ApiService apiService) {
    return new NotificationsRepositoryImpl(apiService);
  }

  @Override
  public NotificationsRepositoryImpl get() {
    return newInstance(apiServiceProvider.get());
  }
}
