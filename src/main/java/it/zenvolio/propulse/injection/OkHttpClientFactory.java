package it.zenvolio.propulse.injection;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import it.zenvolio.propulse.data.PreferencesStore;

import javax.annotation.processing.Generated;
import javax.inject.Provider;

import okhttp3.OkHttpClient;

@Generated(
    value = "dagger.internal.codegen.ComponentProcessor",
    comments = "https://dagger.dev"
)
public final class OkHttpClientFactory implements Factory<OkHttpClient> {
  private final NetworkModule module;

  private final Provider<PreferencesStore> clientConfigProvider;

  public OkHttpClientFactory(NetworkModule module,
      Provider<PreferencesStore> clientConfigProvider) {
    this.module = module;
    this.clientConfigProvider = clientConfigProvider;
  }

  @Override
  public OkHttpClient get() {
    return provideOkHttpClient(module, clientConfigProvider.get());
  }

  public static OkHttpClientFactory create(NetworkModule module,
      Provider<PreferencesStore> clientConfigProvider) {
    return new OkHttpClientFactory(module, clientConfigProvider);
  }

  public static OkHttpClient provideOkHttpClient(NetworkModule instance,
      PreferencesStore preferencesStore) {
    OkHttpClient client = instance.provideOkHttpClient(preferencesStore);
    Preconditions.checkNotNull(client);
    return client;
  }
}
