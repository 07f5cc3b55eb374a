package it.zenvolio.propulse.ui.area_measurement.recap;

import dagger.internal.Factory;

import it.zenvolio.propulse.usecase.AreaDetailUseCase;
import it.zenvolio.propulse.usecase.GetUserSettings;

import javax.annotation.processing.Generated;
import javax.inject.Provider;

@Generated(
    value = "dagger.internal.codegen.ComponentProcessor",
    comments = "https://dagger.dev"
)
public final class AreaMeasurementRecapFactory implements Factory<AreaMeasurementViewModel> {
  private final Provider<AreaDetailUseCase> areaDetailUseCaseProvider;

  private final Provider<GetUserSettings> userSettingsUseCaseProvider;

  public AreaMeasurementRecapFactory(Provider<AreaDetailUseCase> areaDetailUseCaseProvider,
      Provider<GetUserSettings> userSettingsUseCaseProvider) {
    this.areaDetailUseCaseProvider = areaDetailUseCaseProvider;
    this.userSettingsUseCaseProvider = userSettingsUseCaseProvider;
  }

  @Override
  public AreaMeasurementViewModel get() {
    return newInstance(areaDetailUseCaseProvider.get(), userSettingsUseCaseProvider.get());
  }

  public static AreaMeasurementRecapFactory create(
      Provider<AreaDetailUseCase> areaDetailUseCaseProvider,
      Provider<GetUserSettings> userSettingsUseCaseProvider) {
    return new AreaMeasurementRecapFactory(areaDetailUseCaseProvider, userSettingsUseCaseProvider);
  }

  public static AreaMeasurementViewModel newInstance(AreaDetailUseCase areaDetailUseCase,
      GetUserSettings userSettingsUseCase) {
    return new AreaMeasurementViewModel(areaDetailUseCase, userSettingsUseCase);
  }
}
