package it.zenvolio.propulse.injection;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import it.zenvolio.propulse.repository.DownloadRepository;
import it.zenvolio.propulse.repository.DownloadRepositoryImpl;

import javax.annotation.processing.Generated;
import javax.inject.Provider;

@Generated(
    value = "dagger.internal.codegen.ComponentProcessor",
    comments = "https://dagger.dev"
)
public final class DomainMapperFactory implements Factory<DownloadRepository> {
  private final AppModule module;

  private final Provider<DownloadRepositoryImpl> providerProvider;

  public DomainMapperFactory(AppModule module,
      Provider<DownloadRepositoryImpl> providerProvider) {
    this.module = module;
    this.providerProvider = providerProvider;
  }

  @Override
  public DownloadRepository get() {
    return provideDomainMapper(module, providerProvider.get());
  }

  public static DomainMapperFactory create(AppModule module,
      Provider<DownloadRepositoryImpl> providerProvider) {
    return new DomainMapperFactory(module, providerProvider);
  }

  public static DownloadRepository provideDomainMapper(AppModule instance,
      DownloadRepositoryImpl provider) {
    DownloadRepository repository = instance.bindRepository4(provider);
    Preconditions.checkNotNull(repository);
    return repository;
  }
}
