package it.zenvolio.propulse.injection;

import com.google.gson.Gson;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import app.base.b;

import javax.annotation.processing.Generated;
import javax.inject.Provider;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

@Generated(
    value = "dagger.internal.codegen.ComponentProcessor",
    comments = "https://dagger.dev"
)
public final class RetrofitFactory implements Factory<Retrofit> {
  private final ContextModule module;

  private final Provider<b> serverConfigProvider;

  private final Provider<Gson> gsonProvider;

  private final Provider<OkHttpClient> okHttpClientProvider;

  public RetrofitFactory(ContextModule module, Provider<b> serverConfigProvider,
      Provider<Gson> gsonProvider, Provider<OkHttpClient> okHttpClientProvider) {
    this.module = module;
    this.serverConfigProvider = serverConfigProvider;
    this.gsonProvider = gsonProvider;
    this.okHttpClientProvider = okHttpClientProvider;
  }

  @Override
  public Retrofit get() {
    return provideRetrofit(module, serverConfigProvider.get(), gsonProvider.get(), okHttpClientProvider.get());
  }

  public static RetrofitFactory create(ContextModule module,
      Provider<b> serverConfigProvider, Provider<Gson> gsonProvider,
      Provider<OkHttpClient> okHttpClientProvider) {
    return new RetrofitFactory(module, serverConfigProvider, gsonProvider, okHttpClientProvider);
  }

  public static Retrofit provideRetrofit(ContextModule instance, b serverConfig, Gson gson,
      OkHttpClient okHttpClient) {
    Retrofit retrofit = instance.provideRetrofit(serverConfig, gson, okHttpClient);
    Preconditions.e(retrofit);
    return retrofit;
  }
}
