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
public final class PairedHolderFactory implements Factory<EquipmentRepositoryImpl2> {
  private final Provider<ApiService> apiServiceProvider;

  private final Provider<SessionStore> sessionStoreProvider;

  public PairedHolderFactory(Provider<ApiService> apiServiceProvider, Provider<SessionStore> sessionStoreProvider) {
    this.apiServiceProvider = apiServiceProvider;
    this.sessionStoreProvider = sessionStoreProvider;
  }

  public static PairedHolderFactory create(Provider<ApiService> apiServiceProvider, Provider<SessionStore> sessionStoreProvider) {
    return new PairedHolderFactory(apiServiceProvider, sessionStoreProvider);
  }

  public static EquipmentRepositoryImpl2 newInstance(ApiService apiService, SessionStore sessionStore) {
    return new EquipmentRepositoryImpl2(apiService, sessionStore);
  }

  @Override
  public EquipmentRepositoryImpl2 get() {
    return newInstance(apiServiceProvider.get(), sessionStoreProvider.get());
  }
}
