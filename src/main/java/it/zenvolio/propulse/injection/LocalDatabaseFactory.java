package it.zenvolio.propulse.injection;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import e.c.a.a;

import javax.annotation.processing.Generated;
import javax.inject.Provider;

@Generated(
    value = "dagger.internal.codegen.ComponentProcessor",
    comments = "https://dagger.dev"
)
public final class LocalDatabaseFactory implements Factory<a> {
  private final ContextModule module;

  private final Provider<Context> contextProvider;

  public LocalDatabaseFactory(ContextModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public a get() {
    return provideLocalDatabase(module, contextProvider.get());
  }

  public static LocalDatabaseFactory create(ContextModule module,
      Provider<Context> contextProvider) {
    return new LocalDatabaseFactory(module, contextProvider);
  }

  public static a provideLocalDatabase(ContextModule instance, Context context) {
    a cache = instance.provideCache(context);
    Preconditions.e(cache);
    return cache;
  }
}
