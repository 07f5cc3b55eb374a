package it.zenvolio.propulse.ui.area_measurement.edit;

import it.zenvolio.propulse.usecase.GetAreaDetail;
import it.zenvolio.propulse.usecase.GetAreaUnitsUseCase;
import it.zenvolio.propulse.usecase.UpdateAreaDetailUseCase;

import javax.annotation.processing.Generated;
import javax.inject.Provider;

@Generated(
    value = "dagger.internal.codegen.ComponentProcessor",
    comments = "https://dagger.dev"
)
public final class AreaEditPresenterFactory implements dagger.internal.Factory<AreaEditViewModel> {
  private final Provider<GetAreaDetail> getAreaDetailProvider;

  private final Provider<UpdateAreaDetailUseCase> updateAreaDetailUseCaseProvider;

  private final Provider<GetAreaUnitsUseCase> getAreaUnitsUseCaseProvider;

  public AreaEditPresenterFactory(Provider<GetAreaDetail> getAreaDetailProvider,
      Provider<UpdateAreaDetailUseCase> updateAreaDetailUseCaseProvider, Provider<GetAreaUnitsUseCase> getAreaUnitsUseCaseProvider) {
    this.getAreaDetailProvider = getAreaDetailProvider;
    this.updateAreaDetailUseCaseProvider = updateAreaDetailUseCaseProvider;
    this.getAreaUnitsUseCaseProvider = getAreaUnitsUseCaseProvider;
  }

  @Override
  public AreaEditViewModel get() {
    return newInstance(getAreaDetailProvider.get(), updateAreaDetailUseCaseProvider.get(), getAreaUnitsUseCaseProvider.get());
  }

  public static AreaEditPresenterFactory create(Provider<GetAreaDetail> getAreaDetailProvider,
      Provider<UpdateAreaDetailUseCase> updateAreaDetailUseCaseProvider,
      Provider<GetAreaUnitsUseCase> getAreaUnitsUseCaseProvider) {
    return new AreaEditPresenterFactory(getAreaDetailProvider, updateAreaDetailUseCaseProvider, getAreaUnitsUseCaseProvider);
  }

  public static AreaEditViewModel newInstance(GetAreaDetail getAreaDetailUseCase,
      UpdateAreaDetailUseCase updateAreaDetailUseCase, GetAreaUnitsUseCase getAreaUnitsUseCase) {
    return new AreaEditViewModel(getAreaDetailUseCase, updateAreaDetailUseCase, getAreaUnitsUseCase);
  }
}
