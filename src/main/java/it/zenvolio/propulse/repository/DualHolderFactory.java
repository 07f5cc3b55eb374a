package it.zenvolio.propulse.repository;

import dagger.internal.Factory;
import it.zenvolio.propulse.api.ApiService;
import it.zenvolio.propulse.api.SessionStore;

import javax.annotation.processing.Generated;
import javax.inject.Provider;

@Generated(
    comments = "https://dagger.dev",
    value = "dagger.internal.codegen.ComponentProcessor"
)
public final class DualHolderFactory implements Factory<GeofenceRepositoryImpl> {
  private final Provider<ApiService> apiServiceProvider;

  private final Provider<SessionStore> sessionStoreProvider;

  public DualHolderFactory(Provider<ApiService> apiServiceProvider, Provider<SessionStore> sessionStoreProvider) {
    this.apiServiceProvider = apiServiceProvider;
    this.sessionStoreProvider = sessionStoreProvider;
  }

  public static DualHolderFactory create(Provider<ApiService> apiServiceProvider, Provider<SessionStore> sessionStoreProvider) {
    return new DualHolderFactory(apiServiceProvider, sessionStoreProvider);
  }

  public static GeofenceRepositoryImpl newInstance(ApiService apiService, SessionStore sessionStore) {
    return new GeofenceRepositoryImpl(apiService, sessionStore);
  }

  @Override
  public GeofenceRepositoryImpl get() {
    return newInstance(apiServiceProvider.get(), sessionStoreProvider.get());
  }
}
