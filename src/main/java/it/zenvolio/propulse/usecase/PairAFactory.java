package it.zenvolio.propulse.usecase;

import app.base.SchedulerProvider;
import dagger.internal.Factory;
import it.zenvolio.propulse.repository.HomeRepository;

import javax.annotation.processing.Generated;
import javax.inject.Provider;

@Generated(
    value = "dagger.internal.codegen.ComponentProcessor",
    comments = "https://dagger.dev"
)
public final class PairAFactory implements Factory<HomePageUseCase> {
  private final Provider<SchedulerProvider> schedulerProvider;

  private final Provider<HomeRepository> homeRepositoryProvider;

  public PairAFactory(Provider<SchedulerProvider> schedulerProvider,
      Provider<HomeRepository> homeRepositoryProvider) {
    this.schedulerProvider = schedulerProvider;
    this.homeRepositoryProvider = homeRepositoryProvider;
  }

  @Override
  public HomePageUseCase get() {
    return newInstance(schedulerProvider.get(), homeRepositoryProvider.get());
  }

  public static PairAFactory create(Provider<SchedulerProvider> schedulerProvider,
      Provider<HomeRepository> homeRepositoryProvider) {
    return new PairAFactory(schedulerProvider, homeRepositoryProvider);
  }

  public static HomePageUseCase newInstance(SchedulerProvider schedulerProvider,
      HomeRepository homeRepository) {
    return new HomePageUseCase(schedulerProvider, homeRepository);
  }
}
