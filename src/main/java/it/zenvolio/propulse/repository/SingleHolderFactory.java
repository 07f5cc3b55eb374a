package it.zenvolio.propulse.repository;

import dagger.internal.Factory;
import it.zenvolio.propulse.api.ApiService;

import javax.annotation.processing.Generated;
import javax.inject.Provider;

@Generated(
    comments = "https://dagger.dev",
    value = "dagger.internal.codegen.ComponentProcessor"
)
public final class SingleHolderFactory implements Factory<ConfigRepositoryImpl> {
  private final Provider<ApiService> apiServiceProvider;

  public SingleHolderFactory(Provider<ApiService> apiServiceProvider) {
    this.apiServiceProvider = apiServiceProvider;
  }

  public static SingleHolderFactory create(Provider<ApiService> apiServiceProvider) {
    return new SingleHolderFactory(apiServiceProvider);
  }

  public static ConfigRepositoryImpl newInstance(ApiService apiService) {
    return new ConfigRepositoryImpl(apiService);
  }

  @Override
  public ConfigRepositoryImpl get() {
    return newInstance(apiServiceProvider.get());
  }
}
