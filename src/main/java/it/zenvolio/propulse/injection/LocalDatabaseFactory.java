package it.zenvolio.propulse.injection;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import com.yakivmospan.scytale.Crypto;

import javax.annotation.processing.Generated;
import javax.inject.Provider;

@Generated(
    value = "dagger.internal.codegen.ComponentProcessor",
    comments = "https://dagger.dev"
)
public final class LocalDatabaseFactory implements Factory<Crypto> {
  private final NetworkModule module;

  private final Provider<Context> contextProvider;

  public LocalDatabaseFactory(NetworkModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public Crypto get() {
    return provideLocalDatabase(module, contextProvider.get());
  }

  public static LocalDatabaseFactory create(NetworkModule module,
      Provider<Context> contextProvider) {
    return new LocalDatabaseFactory(module, contextProvider);
  }

  public static Crypto provideLocalDatabase(NetworkModule instance, Context context) {
    Crypto cache = instance.provideCache(context);
    Preconditions.checkNotNull(cache);
    return cache;
  }
}
