package it.zenvolio.propulse.repository;

import dagger.internal.Factory;
import it.zenvolio.propulse.api.ApiService;

import javax.annotation.processing.Generated;
import javax.inject.Provider;

@Generated(
    comments = "https://dagger.dev",
    value = "dagger.internal.codegen.ComponentProcessor"
)
public final class ConfigUnitFactory implements Factory<FleetRepositoryImpl> {
  private final Provider<ApiService> apiServiceProvider;

  public ConfigUnitFactory(Provider<ApiService> apiServiceProvider) {
    this.apiServiceProvider = apiServiceProvider;
  }

  public static ConfigUnitFactory create(Provider<ApiService> apiServiceProvider) {
    return new ConfigUnitFactory(apiServiceProvider);
  }

  public static FleetRepositoryImpl newInstance(ApiService apiService) {
    return new FleetRepositoryImpl(apiService);
  }

  @Override
  public FleetRepositoryImpl get() {
    return newInstance(apiServiceProvider.get());
  }
}
