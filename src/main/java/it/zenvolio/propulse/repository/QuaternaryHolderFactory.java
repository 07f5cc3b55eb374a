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
public final class QuaternaryHolderFactory implements Factory<UserRepositoryImpl> {
  private final Provider<ApiService> apiServiceProvider;

  private final Provider<SessionStore> sessionStoreProvider;

  public QuaternaryHolderFactory(Provider<ApiService> apiServiceProvider, Provider<SessionStore> sessionStoreProvider) {
    this.apiServiceProvider = apiServiceProvider;
    this.sessionStoreProvider = sessionStoreProvider;
  }

  public static QuaternaryHolderFactory create(Provider<ApiService> apiServiceProvider,
      Provider<SessionStore> sessionStoreProvider) {
    return new QuaternaryHolderFactory(apiServiceProvider, sessionStoreProvider);
  }

  public static UserRepositoryImpl newInstance(ApiService apiService, SessionStore sessionStore) {
    return new UserRepositoryImpl(apiService, sessionStore);
  }

  @Override
  public UserRepositoryImpl get() {
    return newInstance(apiServiceProvider.get(), sessionStoreProvider.get());
  }
}
