package it.zenvolio.propulse.ui.area_measurement.edit;

import it.zenvolio.propulse.usecase.CheckGeofenceShape;
import it.zenvolio.propulse.usecase.ConvertAreaUseCase;
import it.zenvolio.propulse.usecase.GetAreaUnit;
import it.zenvolio.propulse.usecase.HasAreaMeasurements;
import it.zenvolio.propulse.usecase.SetAreaMeasurement;

import javax.annotation.processing.Generated;
import javax.inject.Provider;

@Generated(
    value = "dagger.internal.codegen.ComponentProcessor",
    comments = "https://dagger.dev"
)
public final class AreaEditToolFactory implements dagger.internal.Factory<PolygonEditViewModel> {
  private final Provider<ConvertAreaUseCase> convertAreaUseCaseProvider;

  private final Provider<HasAreaMeasurements> hasAreaMeasurementsProvider;

  private final Provider<SetAreaMeasurement> setAreaMeasurementProvider;

  private final Provider<GetAreaUnit> getAreaUnitProvider;

  private final Provider<CheckGeofenceShape> checkGeofenceShapeProvider;


  public AreaEditToolFactory(Provider<ConvertAreaUseCase> convertAreaUseCaseProvider,
      Provider<HasAreaMeasurements> hasAreaMeasurementsProvider, Provider<SetAreaMeasurement> setAreaMeasurementProvider,
      Provider<GetAreaUnit> getAreaUnitProvider, Provider<CheckGeofenceShape> checkGeofenceShapeProvider) {
    this.convertAreaUseCaseProvider = convertAreaUseCaseProvider;
    this.hasAreaMeasurementsProvider = hasAreaMeasurementsProvider;
    this.setAreaMeasurementProvider = setAreaMeasurementProvider;
    this.getAreaUnitProvider = getAreaUnitProvider;
    this.checkGeofenceShapeProvider = checkGeofenceShapeProvider;
  }

  @Override
  public PolygonEditViewModel get() {
    return newInstance(convertAreaUseCaseProvider.get(), hasAreaMeasurementsProvider.get(), setAreaMeasurementProvider.get(), getAreaUnitProvider.get(), checkGeofenceShapeProvider.get());
  }

  public static AreaEditToolFactory create(Provider<ConvertAreaUseCase> convertAreaUseCaseProvider,
      Provider<HasAreaMeasurements> hasAreaMeasurementsProvider, Provider<SetAreaMeasurement> setAreaMeasurementProvider,
      Provider<GetAreaUnit> getAreaUnitProvider, Provider<CheckGeofenceShape> checkGeofenceShapeProvider) {
    return new AreaEditToolFactory(convertAreaUseCaseProvider, hasAreaMeasurementsProvider, setAreaMeasurementProvider, getAreaUnitProvider, checkGeofenceShapeProvider);
  }

  public static PolygonEditViewModel newInstance(ConvertAreaUseCase convertAreaUseCase,
      HasAreaMeasurements hasAreaMeasurements, SetAreaMeasurement setAreaMeasurements,
      GetAreaUnit getAreaUnit, CheckGeofenceShape checkGeofenceShape) {
    return new PolygonEditViewModel(convertAreaUseCase, hasAreaMeasurements, setAreaMeasurements, getAreaUnit, checkGeofenceShape);
  }
}
