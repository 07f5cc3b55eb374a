package it.zenvolio.propulse.injection;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import it.zenvolio.propulse.repository.ReportRepositoryImpl;
import it.zenvolio.propulse.repository.WorkRepository;

import javax.annotation.processing.Generated;
import javax.inject.Provider;

@Generated(
    value = "dagger.internal.codegen.ComponentProcessor",
    comments = "https://dagger.dev"
)
public final class DomainServiceFactory implements Factory<WorkRepository> {
  private final AppModule module;

  private final Provider<ReportRepositoryImpl> providerProvider;

  public DomainServiceFactory(AppModule module,
      Provider<ReportRepositoryImpl> providerProvider) {
    this.module = module;
    this.providerProvider = providerProvider;
  }

  @Override
  public WorkRepository get() {
    return provideDomainService(module, providerProvider.get());
  }

  public static DomainServiceFactory create(AppModule module,
      Provider<ReportRepositoryImpl> providerProvider) {
    return new DomainServiceFactory(module, providerProvider);
  }

  public static WorkRepository provideDomainService(AppModule instance,
      ReportRepositoryImpl provider) {
    WorkRepository repository = instance.bindAreaRepository(provider);
    Preconditions.checkNotNull(repository);
    return repository;
  }
}
