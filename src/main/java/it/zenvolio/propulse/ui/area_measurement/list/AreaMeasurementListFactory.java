package it.zenvolio.propulse.ui.area_measurement.list;

import it.zenvolio.propulse.usecase.AreaItemsUseCase;
import it.zenvolio.propulse.usecase.AreaMeasurementUseCase3;
import it.zenvolio.propulse.usecase.GetLogin;

import javax.annotation.processing.Generated;
import javax.inject.Provider;

@Generated(
    value = "dagger.internal.codegen.ComponentProcessor",
    comments = "https://dagger.dev"
)
public final class AreaMeasurementListFactory implements dagger.internal.Factory<AreaListViewModel> {
  private final Provider<AreaItemsUseCase> areaItemsUseCaseProvider;

  private final Provider<AreaMeasurementUseCase3> areaMeasurementUseCaseProvider;

  private final Provider<GetLogin> getLoginProvider;

  public AreaMeasurementListFactory(Provider<AreaItemsUseCase> areaItemsUseCaseProvider,
      Provider<AreaMeasurementUseCase3> areaMeasurementUseCaseProvider, Provider<GetLogin> getLoginProvider) {
    this.areaItemsUseCaseProvider = areaItemsUseCaseProvider;
    this.areaMeasurementUseCaseProvider = areaMeasurementUseCaseProvider;
    this.getLoginProvider = getLoginProvider;
  }

  @Override
  public AreaListViewModel get() {
    return newInstance(areaItemsUseCaseProvider.get(), areaMeasurementUseCaseProvider.get(), getLoginProvider.get());
  }

  public static AreaMeasurementListFactory create(Provider<AreaItemsUseCase> areaItemsUseCaseProvider,
      Provider<AreaMeasurementUseCase3> areaMeasurementUseCaseProvider, Provider<GetLogin> getLoginProvider) {
    return new AreaMeasurementListFactory(areaItemsUseCaseProvider, areaMeasurementUseCaseProvider, getLoginProvider);
  }

  public static AreaListViewModel newInstance(AreaItemsUseCase areaItemsUseCase,
      AreaMeasurementUseCase3 areaMeasurementUseCase, GetLogin getLogin) {
    return new AreaListViewModel(areaItemsUseCase, areaMeasurementUseCase, getLogin);
  }
}
