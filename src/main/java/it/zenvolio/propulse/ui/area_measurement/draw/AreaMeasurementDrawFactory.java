package it.zenvolio.propulse.ui.area_measurement.draw;

import dagger.internal.Factory;

import it.zenvolio.propulse.usecase.CheckGeofenceShape;
import it.zenvolio.propulse.usecase.ConvertAreaUseCase;
import it.zenvolio.propulse.usecase.EquipmentListUseCase;
import it.zenvolio.propulse.usecase.GetAreaUnit;
import it.zenvolio.propulse.usecase.GetUserSettings;
import it.zenvolio.propulse.usecase.ReportHistoryUseCase;

import javax.annotation.processing.Generated;
import javax.inject.Provider;

@Generated(
    value = "dagger.internal.codegen.ComponentProcessor",
    comments = "https://dagger.dev"
)
public final class AreaMeasurementDrawFactory implements Factory<DrawAreaViewModel> {
  private final Provider<ConvertAreaUseCase> convertAreaUseCaseProvider;

  private final Provider<ReportHistoryUseCase> reportHistoryUseCaseProvider;

  private final Provider<EquipmentListUseCase> equipmentListUseCaseProvider;

  private final Provider<GetUserSettings> userSettingsUseCaseProvider;

  private final Provider<GetAreaUnit> getAreaUnitProvider;

  private final Provider<CheckGeofenceShape> checkGeofenceShapeProvider;

  public AreaMeasurementDrawFactory(Provider<ConvertAreaUseCase> convertAreaUseCaseProvider,
      Provider<ReportHistoryUseCase> reportHistoryUseCaseProvider,
      Provider<EquipmentListUseCase> equipmentListUseCaseProvider,
      Provider<GetUserSettings> userSettingsUseCaseProvider, Provider<GetAreaUnit> getAreaUnitProvider,
      Provider<CheckGeofenceShape> checkGeofenceShapeProvider) {
    this.convertAreaUseCaseProvider = convertAreaUseCaseProvider;
    this.reportHistoryUseCaseProvider = reportHistoryUseCaseProvider;
    this.equipmentListUseCaseProvider = equipmentListUseCaseProvider;
    this.userSettingsUseCaseProvider = userSettingsUseCaseProvider;
    this.getAreaUnitProvider = getAreaUnitProvider;
    this.checkGeofenceShapeProvider = checkGeofenceShapeProvider;
  }

  @Override
  public DrawAreaViewModel get() {
    return newInstance(convertAreaUseCaseProvider.get(), reportHistoryUseCaseProvider.get(), equipmentListUseCaseProvider.get(), userSettingsUseCaseProvider.get(), getAreaUnitProvider.get(), checkGeofenceShapeProvider.get());
  }

  public static AreaMeasurementDrawFactory create(
      Provider<ConvertAreaUseCase> convertAreaUseCaseProvider,
      Provider<ReportHistoryUseCase> reportHistoryUseCaseProvider,
      Provider<EquipmentListUseCase> equipmentListUseCaseProvider,
      Provider<GetUserSettings> userSettingsUseCaseProvider, Provider<GetAreaUnit> getAreaUnitProvider,
      Provider<CheckGeofenceShape> checkGeofenceShapeProvider) {
    return new AreaMeasurementDrawFactory(convertAreaUseCaseProvider, reportHistoryUseCaseProvider, equipmentListUseCaseProvider, userSettingsUseCaseProvider, getAreaUnitProvider, checkGeofenceShapeProvider);
  }

  public static DrawAreaViewModel newInstance(ConvertAreaUseCase convertAreaUseCase,
      ReportHistoryUseCase historyReportUseCase, EquipmentListUseCase equipmentListUseCase,
      GetUserSettings userSettingsUseCase, GetAreaUnit areaUnitsUseCase,
      CheckGeofenceShape checkGeofenceShapeUseCase) {
    return new DrawAreaViewModel(convertAreaUseCase, historyReportUseCase, equipmentListUseCase, userSettingsUseCase, areaUnitsUseCase, checkGeofenceShapeUseCase);
  }
}
