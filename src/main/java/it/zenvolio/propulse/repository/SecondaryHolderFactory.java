package it.zenvolio.propulse.repository;

import dagger.internal.Factory;
import it.zenvolio.propulse.api.ApiService;

import javax.annotation.processing.Generated;
import javax.inject.Provider;

@Generated(
    comments = "https://dagger.dev",
    value = "dagger.internal.codegen.ComponentProcessor"
)
public final class SecondaryHolderFactory implements Factory<RecentAlarmRepositoryImpl> {
  private final Provider<ApiService> apiServiceProvider;

  public SecondaryHolderFactory(Provider<ApiService> apiServiceProvider) {
    this.apiServiceProvider = apiServiceProvider;
  }

  public static SecondaryHolderFactory create(Provider<ApiService> apiServiceProvider) {
    return new SecondaryHolderFactory(apiServiceProvider);
  }

  public static RecentAlarmRepositoryImpl newInstance(ApiService apiService) {
    return new RecentAlarmRepositoryImpl(apiService);
  }

  @Override
  public RecentAlarmRepositoryImpl get() {
    return newInstance(apiServiceProvider.get());
  }
}
