package it.zenvolio.propulse.ui.area_measurement.detail;

import dagger.internal.Factory;

import it.zenvolio.propulse.usecase.GetAreaDetail;
import it.zenvolio.propulse.usecase.GetAreaUnitsUseCase;

import javax.annotation.processing.Generated;
import javax.inject.Provider;

@Generated(
    value = "dagger.internal.codegen.ComponentProcessor",
    comments = "https://dagger.dev"
)
public final class AreaMeasurementDetailFactory implements Factory<AreaDetailViewModel> {
  private final Provider<GetAreaDetail> getAreaDetailProvider;

  private final Provider<GetAreaUnitsUseCase> getAreaUnitsUseCaseProvider;

  public AreaMeasurementDetailFactory(Provider<GetAreaDetail> getAreaDetailProvider,
      Provider<GetAreaUnitsUseCase> getAreaUnitsUseCaseProvider) {
    this.getAreaDetailProvider = getAreaDetailProvider;
    this.getAreaUnitsUseCaseProvider = getAreaUnitsUseCaseProvider;
  }

  @Override
  public AreaDetailViewModel get() {
    return newInstance(getAreaDetailProvider.get(), getAreaUnitsUseCaseProvider.get());
  }

  public static AreaMeasurementDetailFactory create(
      Provider<GetAreaDetail> getAreaDetailProvider, Provider<GetAreaUnitsUseCase> getAreaUnitsUseCaseProvider) {
    return new AreaMeasurementDetailFactory(getAreaDetailProvider, getAreaUnitsUseCaseProvider);
  }

  public static AreaDetailViewModel newInstance(GetAreaDetail getAreaDetailUseCase,
      GetAreaUnitsUseCase getAreaUnitsUseCase) {
    return new AreaDetailViewModel(getAreaDetailUseCase, getAreaUnitsUseCase);
  }
}
