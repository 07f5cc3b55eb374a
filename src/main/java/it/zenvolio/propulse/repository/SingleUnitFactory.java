package it.zenvolio.propulse.repository;

import dagger.internal.Factory;
import it.zenvolio.propulse.api.ApiService;

import javax.annotation.processing.Generated;
import javax.inject.Provider;

@Generated(
    comments = "https://dagger.dev",
    value = "dagger.internal.codegen.ComponentProcessor"
)
public final class SingleUnitFactory implements Factory<DownloadRepositoryImpl> {
  private final Provider<ApiService> apiServiceProvider;

  public SingleUnitFactory(Provider<ApiService> apiServiceProvider) {
    this.apiServiceProvider = apiServiceProvider;
  }

  public static SingleUnitFactory create(Provider<ApiService> apiServiceProvider) {
    return new SingleUnitFactory(apiServiceProvider);
  }

  public static DownloadRepositoryImpl newInstance(ApiService apiService) {
    return new DownloadRepositoryImpl(apiService);
  }

  @Override
  public DownloadRepositoryImpl get() {
    return newInstance(apiServiceProvider.get());
  }
}
