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
public final class TertiaryHolderFactory implements Factory<EquipmentRepositoryImpl> {
  private final Provider<ApiService> apiServiceProvider;

  private final Provider<SessionStore> sessionStoreProvider;

  public TertiaryHolderFactory(Provider<ApiService> apiServiceProvider, Provider<SessionStore> sessionStoreProvider) {
    this.apiServiceProvider = apiServiceProvider;
    this.sessionStoreProvider = sessionStoreProvider;
  }

  public static TertiaryHolderFactory create(Provider<ApiService> apiServiceProvider, Provider<SessionStore> sessionStoreProvider) {
    return new TertiaryHolderFactory(apiServiceProvider, sessionStoreProvider);
  }

  public static EquipmentRepositoryImpl newInstance(ApiService apiService, SessionStore sessionStore) {
    return new EquipmentRepositoryImpl(apiService, sessionStore);
  }

  @Override
  public EquipmentRepositoryImpl get() {
    return newInstance(apiServiceProvider.get(), sessionStoreProvider.get());
  }
}
