package it.zenvolio.propulse.core.viewmodel;

import dagger.internal.Factory;

import it.zenvolio.propulse.usecase.HomePageUseCase;
import it.zenvolio.propulse.usecase.SaveHomePageUseCase;
import it.zenvolio.propulse.usecase.GetLogin2;

import javax.annotation.processing.Generated;
import javax.inject.Provider;

@Generated(
    value = "dagger.internal.codegen.ComponentProcessor",
    comments = "https://dagger.dev"
)
public final class MultiFactory implements Factory<HomeViewModel> {
  private final Provider<SaveHomePageUseCase> saveHomePageUseCaseProvider;

  private final Provider<GetLogin2> getLogin2Provider;

  private final Provider<HomePageUseCase> homePageUseCaseProvider;

  public MultiFactory(Provider<SaveHomePageUseCase> saveHomePageUseCaseProvider,
      Provider<GetLogin2> getLogin2Provider, Provider<HomePageUseCase> homePageUseCaseProvider) {
    this.saveHomePageUseCaseProvider = saveHomePageUseCaseProvider;
    this.getLogin2Provider = getLogin2Provider;
    this.homePageUseCaseProvider = homePageUseCaseProvider;
  }

  @Override
  public HomeViewModel get() {
    return newInstance(saveHomePageUseCaseProvider.get(), getLogin2Provider.get(), homePageUseCaseProvider.get());
  }

  public static MultiFactory create(Provider<SaveHomePageUseCase> saveHomePageUseCaseProvider,
      Provider<GetLogin2> getLogin2Provider, Provider<HomePageUseCase> homePageUseCaseProvider) {
    return new MultiFactory(saveHomePageUseCaseProvider, getLogin2Provider, homePageUseCaseProvider);
  }

  public static HomeViewModel newInstance(SaveHomePageUseCase saveHomePageUseCase,
      GetLogin2 getLogin2, HomePageUseCase homePageUseCase) {
    return new HomeViewModel(saveHomePageUseCase, getLogin2, homePageUseCase);
  }
}
