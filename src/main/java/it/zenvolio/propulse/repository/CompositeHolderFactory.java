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
public final class CompositeHolderFactory implements Factory<ReportRepositoryImpl> {
  private final Provider<ApiService> apiServiceProvider;

  private final Provider<SessionStore> sessionStoreProvider;

  public CompositeHolderFactory(Provider<ApiService> apiServiceProvider, Provider<SessionStore> sessionStoreProvider) {
    this.apiServiceProvider = apiServiceProvider;
    this.sessionStoreProvider = sessionStoreProvider;
  }

  public static CompositeHolderFactory create(Provider<ApiService> apiServiceProvider, Provider<SessionStore> sessionStoreProvider) {
    return new CompositeHolderFactory(apiServiceProvider, sessionStoreProvider);
  }

  public static ReportRepositoryImpl newInstance(ApiService apiService, SessionStore sessionStore) {
    return new ReportRepositoryImpl(apiService, sessionStore);
  }

  @Override
  public ReportRepositoryImpl get() {
    return newInstance(apiServiceProvider.get(), sessionStoreProvider.get());
  }
}
