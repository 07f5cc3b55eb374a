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
public final class PairHolderFactory implements Factory<HomeRepositoryImpl> {
  private final Provider<SessionStore> sessionStoreProvider;

  private final Provider<ApiService> apiServiceProvider;

  public PairHolderFactory(Provider<SessionStore> sessionStoreProvider, Provider<ApiService> apiServiceProvider) {
    this.sessionStoreProvider = sessionStoreProvider;
    this.apiServiceProvider = apiServiceProvider;
  }

  public static PairHolderFactory create(Provider<SessionStore> sessionStoreProvider, Provider<ApiService> apiServiceProvider) {
    return new PairHolderFactory(sessionStoreProvider, apiServiceProvider);
  }

  public static HomeRepositoryImpl newInstance(SessionStore sessionStore, ApiService apiService) {
    return new HomeRepositoryImpl(sessionStore, apiService);
  }

  @Override
  public HomeRepositoryImpl get() {
    return newInstance(sessionStoreProvider.get(), apiServiceProvider.get());
  }
}
