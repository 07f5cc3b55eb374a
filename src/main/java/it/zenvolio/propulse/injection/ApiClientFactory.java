package it.zenvolio.propulse.injection;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import it.zenvolio.propulse.network.ApiService;

import javax.annotation.processing.Generated;
import javax.inject.Provider;

import retrofit2.Retrofit;

@Generated(
    value = "dagger.internal.codegen.ComponentProcessor",
    comments = "https://dagger.dev"
)
public final class ApiClientFactory implements Factory<ApiService> {
  private final NetworkModule module;

  private final Provider<Context> contextProvider;

  private final Provider<Retrofit> retrofitProvider;

  public ApiClientFactory(NetworkModule module, Provider<Context> contextProvider,
      Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public ApiService get() {
    return provideApiClient(module, contextProvider.get(), retrofitProvider.get());
  }

  public static ApiClientFactory create(NetworkModule module, Provider<Context> contextProvider,
      Provider<Retrofit> retrofitProvider) {
    return new ApiClientFactory(module, contextProvider, retrofitProvider);
  }

  public static ApiService provideApiClient(NetworkModule instance, Context context,
      Retrofit retrofit) {
    ApiService apiService = instance.provideProPulseRemoteApi(context, retrofit);
    Preconditions.checkNotNull(apiService);
    return apiService;
  }
}
